/*
 * Holds an applicator's cif, name and description and turns them into a JSON request body. The
 * values are set directly, through the two-argument constructor, or copied from an Applicator.
 * Only cif and name go into the body.
 */
package com.zaldafen.domain.requests;

import com.zaldafen.domain.model.Applicator;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateApplicatorRequest {

    public String cif;
    public String name;
    public String description;

    public CreateApplicatorRequest() {}

    public CreateApplicatorRequest(String cif, String name)
    {
        this.cif = cif;
        this.name = name;
    }

    public CreateApplicatorRequest(Applicator origin)
    {
        cif = origin.cif;
        name = origin.name;
        description = origin.description;
    }

    /**
     * Nests the two values under "applicator". Any JSONException is printed, and an empty object
     * is returned instead of a partly built one. A null cif or name leaves its key out, since
     * org.json removes a key that is put with a null value.
     */
    public JSONObject getPayload()
    {
        JSONObject bodyMessage = new JSONObject();
        try
        {
            JSONObject applicator = new JSONObject();
            applicator.put("cif", cif);
            applicator.put("name", name);
            bodyMessage.put("applicator", applicator);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            bodyMessage = new JSONObject();
        }
        return bodyMessage;
    }
}
