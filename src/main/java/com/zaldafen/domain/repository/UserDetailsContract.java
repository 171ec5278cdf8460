/*
 * Declares saving a logo from a string, returning a boolean result.
 */
package com.zaldafen.domain.repository;

public interface UserDetailsContract {

    boolean saveLogo(String s);
}
