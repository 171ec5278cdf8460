package com.zaldafen.domain.response;

import java.util.Objects;

/**
 * Colours of one crop in the filters: the crop key "seedId-variety", its product (item id, with
 * activity type "2"), the product name shown, and the enclosure the crop was found in (activity
 * id). Models of the same crop key and item are equal, so the filter list can drop repeats.
 */
public class CropColorsModel {

    /**
     * Only crop and itemId take part in equals and hashCode; the colours, name, activity type and
     * activity id do not.
     */
    private String stroke_color;
    private String fill_color;
    private String crop;
    private String name;
    private String activityTypeId;
    private String itemId;
    private String activityId;

    public CropColorsModel(String stroke_color, String fill_color, String crop, String name,
                           String activityTypeId, String itemId, String activityId) {
        this.stroke_color = stroke_color;
        this.fill_color = fill_color;
        this.crop = crop;
        this.name = name;
        this.activityTypeId = activityTypeId;
        this.itemId = itemId;
        this.activityId = activityId;
    }

    public String getStroke_color() {
        return stroke_color;
    }

    /**
     * Colours are not part of equality, so recolouring a model keeps it findable in a set or list.
     */
    public void setStroke_color(String stroke_color) {
        this.stroke_color = stroke_color;
    }

    public String getFill_color() {
        return fill_color;
    }

    public void setFill_color(String fill_color) {
        this.fill_color = fill_color;
    }

    public String getName() {
        return name;
    }

    public String getActivityTypeId() {
        return activityTypeId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getActivityId() {
        return activityId;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails the instanceof test, so equals(null) is false.
        if (!(o instanceof CropColorsModel)) return false;
        CropColorsModel other = (CropColorsModel) o;
        // Two models of the same crop key and item are equal even with other colours, so contains
        // and remove match either one.
        return Objects.equals(crop, other.crop) && Objects.equals(itemId, other.itemId);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so a HashSet drops repeats; null fields hash
        // without error.
        return Objects.hash(crop, itemId);
    }
}
