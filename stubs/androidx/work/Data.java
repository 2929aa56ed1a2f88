/*
 * Stand-in for the pre-1.0 WorkManager Data (the key-value input and output of a work request),
 * which no served version has. The project only hands it from a worker's input to its output.
 */
package androidx.work;

/**
 * Holds nothing here, unlike WorkManager's Data, which stores key-value pairs.
 */
public final class Data {
}
