/*
 * Carries a single image string field and has no behaviour.
 */
package com.zaldafen.domain.model

class PictureAttribute {
    @JvmField var encoded_image: String? = null
}
