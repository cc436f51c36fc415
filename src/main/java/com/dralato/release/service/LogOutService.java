/*
 * Logout listener; it has no failure method, so only success reaches the game.
 */
package com.dralato.release.service;

public class LogOutService {
    public interface GameLogoutListener {
        void logoutSuccess();
    }
}
