package application;

/**
 * Marker type of the package entry constructor of StatusBlinker; never instantiated.
 */
final class AccessTag {
}
