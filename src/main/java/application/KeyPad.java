package application;

/**
 * Digits of the number pad in NumberEntryScreen, two rows of five.
 */
final class KeyPad {
    static final char[][] keys = {
        {'1', '2', '3', '4', '5'},
        {'6', '7', '8', '9', '0'}
    };
}
