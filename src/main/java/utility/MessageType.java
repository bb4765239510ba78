/*
 * Kinds of store message; each name, lower-cased, titles the popup.
 */
package utility;

/**
 * Kind of a store message; its lower-case name is the message popup's title.
 */
public enum MessageType {
    ALERT, CONGRATS, ENJOY
}
