/*
 * Contract for a handler that takes a command with its options and returns a result object of any
 * type.
 */
package ir.belvovik.toolkit;

public interface ResultHandler {

    Object handle(String command, String[] options);
}
