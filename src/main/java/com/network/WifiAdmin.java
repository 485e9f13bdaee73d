package com.network;

/**
 * The WiFi helper that HomeActivity keeps a field of; nothing calls into it.
 */
public class WifiAdmin {
}
