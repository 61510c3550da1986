package com.brirotro.vitalsmonitor.model;

/**
 * Declares no members; being final, it cannot be subclassed.
 */
public final class ModelConstants {
}
