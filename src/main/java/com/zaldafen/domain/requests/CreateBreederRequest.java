/*
 * Holds a breeder's cif and name and turns them into a JSON request body nested under "breeder".
 */
package com.zaldafen.domain.requests;

import com.zaldafen.domain.model.Breeder;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateBreederRequest {

    public String cif;
    public String name;
    public String description;

    public CreateBreederRequest() {}

    public CreateBreederRequest(String cif, String name)
    {
        this.cif = cif;
        this.name = name;
    }

    /**
     * Copies only cif and name, so description stays null unless it is set afterwards.
     */
    public CreateBreederRequest(Breeder origin)
    {
        cif = origin.cif;
        name = origin.name;
    }

    /**
     * If building the body throws a JSONException, the trace is printed and an empty object is
     * returned. A null cif or name leaves its key out of the nested object.
     */
    public JSONObject getPayload()
    {
        JSONObject bodyMessage = new JSONObject();
        try
        {
            JSONObject breeder = new JSONObject();
            breeder.put("cif", cif);
            breeder.put("name", name);
            bodyMessage.put("breeder", breeder);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            bodyMessage = new JSONObject();
        }
        return bodyMessage;
    }
}
