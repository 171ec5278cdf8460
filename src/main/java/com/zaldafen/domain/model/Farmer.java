/*
 * Declares an empty farmer type with no fields or behaviour.
 */
package com.zaldafen.domain.model;

public class Farmer {
}
