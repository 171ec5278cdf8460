/*
 * Declares an interface named ApiService that has no methods or properties.
 */
package com.zaldafen

interface ApiService {
}
