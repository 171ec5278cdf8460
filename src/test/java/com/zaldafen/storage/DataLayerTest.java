/*
 * Tests the local storage layer under Robolectric: the SQLite file's version and tables, round
 * trips through ZaldafenStore for notes, workers, origin and destination points, and
 * EnclosureListParser on server-style JSON. openStore runs before every test, starting the stub
 * backend and taking a fresh store client for the test context, which the data tests then write to
 * and read back from.
 */
package com.zaldafen.storage;

import static com.zaldafen.AppTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldafen.AppTestSupport;
import com.zaldafen.domain.model.DestinationPoint;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Note;
import com.zaldafen.domain.model.OriginPoint;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.parser.EnclosureListParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Store client the data tests work through; replaced in openStore before every test.
     */
    private ZaldafenStore store;

    @Before
    public void openStore() {
        // Called only for its effect; the returned server is not kept in this class.
        AppTestSupport.server();
        store = ZaldafenStore.client(context());
    }

    @Test
    public void databaseOpensAtVersion81WithItsTables() {
        // Opens the database file directly and read-only, not through the store, so the checks see
        // the version and schema as they sit on disk.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("ZaldafenDB").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // getVersion reads SQLite's user_version, which an Android open helper sets to the schema
        // version it created or upgraded to.
        assertEquals(81, db.getVersion());
        List<String> tables = new ArrayList<>();
        // sqlite_master lists every schema object; the type filter keeps tables only, leaving out
        // indexes, views and triggers, and try-with-resources closes the cursor even if a read
        // throws.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        // Checked by containment, so extra tables such as android_metadata do not fail the test;
        // the message prints the whole list found.
        for (String table : new String[] {"usersnew", "enclosuresnew", "activitiesnew", "notesnew", "workersnew"}) {
            assertTrue(table + " in " + tables, tables.contains(table));
        }
        db.close();
    }

    @Test
    public void jsonContentRowsReadBack() throws Exception {
        Note note = new Note();
        note.id = "7";
        note.name = "Riego";
        note.description = "Abrir la acequia";
        note.dateStr = "2026-03-01T10:00:00.000+0000";
        // The note is stored for user 3; the later read for user 4 checks that rows are kept apart
        // per user.
        store.addNote(note, 3, true);
        // The workers payload is an object holding a workers array, saved for the same user and
        // read back through getUserWorkers.
        store.saveWorkers(new JSONObject("{\"workers\":[{\"id\":11,\"name\":\"Pau\"}]}"), 3);
        List<Note> notes = store.getUserNotes(3);
        assertEquals(1, notes.size());
        assertEquals("Abrir la acequia", notes.get(0).description);
        // dateStr is the only date given, so a non-null getDate shows a date comes back with the
        // row.
        assertNotNull(notes.get(0).getDate());
        assertEquals("Pau", store.getUserWorkers(3).get(0).name);
        assertTrue(store.getUserNotes(4).isEmpty());
    }

    @Test
    public void originPointsWithTheirDestinationsReadBack() throws Exception {
        // The id is taken from the store's local sequence and the fields are given as JSON, the
        // form OriginPoint's constructor reads.
        OriginPoint origin = new OriginPoint(new JSONObject("{\"id\":" + store.getNextLocalOriginId()
                + ",\"latitude\":41.6,\"longitude\":0.6,\"recorded_at\":\"2026-03-01T09:00:00\",\"kind\":\"T1\"}"));
        store.saveOriginPoint(origin);
        DestinationPoint destination = new DestinationPoint(new JSONObject("{\"id\":"
                + store.getNextLocalDestinationId() + ",\"latitude\":41.7,\"longitude\":0.7,"
                + "\"recorded_at\":\"2026-03-01T10:00:00\",\"kind\":\"T4\"}"));
        // The destination is tied to its origin by passing origin.id with it.
        store.saveDestinationPoint(destination, origin.id);

        OriginPoint read = store.getOriginPoint(origin.id);
        // Compared as float with a 0.0001 tolerance because 41.6 has no exact binary value.
        assertEquals(41.6f, read.latitude, 0.0001f);
        assertEquals("T1", read.kind);
        // Only non-emptiness is checked, not which origins the list returns.
        assertFalse(store.getOriginList(0, 10, 0, "").isEmpty());
        // Robolectric starts each test with fresh app storage, so the one destination saved here
        // is the only unsynced one.
        assertEquals(1, store.getUnsyncedDestinationPoints().size());
    }

    @Test
    public void parserTurnsServerJsonIntoModels() throws Exception {
        // Parsing needs neither store nor server; the numeric id 5 comes back as the string "5",
        // and area_sigpac stays the string it was given.
        Enclosure enclosure = EnclosureListParser.parse(new JSONObject("{\"id\":5,\"name\":\"La Plana\","
                + "\"cultivable\":true,\"area_sigpac\":\"2.5\",\"use\":\"TA\",\"open\":true}"));
        assertEquals("5", enclosure.id);
        assertEquals("La Plana", enclosure.name);
        assertTrue(enclosure.cultivable);
        assertEquals("2.5", enclosure.area_sigpac);
        assertTrue(enclosure.open);
    }
}
