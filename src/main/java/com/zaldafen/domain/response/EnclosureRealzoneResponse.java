/*
 * Pairs a list of RealZone shapes with stroke and fill colour strings, which Gson binds to the
 * keys realzone, stroke_color and fill_color.
 */
package com.zaldafen.domain.response;

import com.zaldafen.domain.model.RealZone;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnclosureRealzoneResponse{

    @SerializedName("realzone")
    @Expose
    public List<RealZone> realZone;
    @SerializedName("stroke_color")
    @Expose
    public String stroke_color;
    @SerializedName("fill_color")
    @Expose
    public String fill_color;

    /**
     * Stores the given references as they are; the list is not copied.
     */
    public EnclosureRealzoneResponse(List<RealZone> realZone, String stroke_color, String fill_color) {
        this.realZone = realZone;
        this.stroke_color = stroke_color;
        this.fill_color = fill_color;
    }
}
