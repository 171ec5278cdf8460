/*
 * Wraps an Entity given at construction and returns that same reference from getEntity, without
 * building any JSON itself.
 */
package com.zaldafen.domain.requests;

import com.zaldafen.domain.model.Entity;

public class CreateEntityRequest {

    private Entity entity;

    public CreateEntityRequest(Entity entity)
    {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
