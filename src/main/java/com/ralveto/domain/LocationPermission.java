package com.ralveto.domain;

/**
 * The location permission the user last gave: always, only while in use or ask, or never.
 */
public enum LocationPermission {
   Always, AskOrWhile, Never
}
