/*
 * Encodes a text with a key taken from the client id. It pads the text with '#' to at least nine
 * characters. Each character found in c_header maps to a character of c_remote, shifted by the
 * padded length, the key and its position, modulo the table length; other characters pass through
 * unchanged. One marker character for the key is then inserted after the fifth output character.
 */
package unnamed;

/**
 * Encodes a text with a key derived from the client id
 */
public final class CodeEncoder {
    private String c_header = "8kmG\u00f1upsKIOxMQRqfW\u00d1XVZ3aYcTeNdPi0hbjtwU6yE45o2lS9C7vrFA1DzBJHng#L";
    private String c_remote = "A8km0q3psL2IUrx4OMP1eVdTiEBDlHv6aRKhuQycf\u00d1WXZNJgbjtw5YSnC9GF#7\u00f1oz";

    public final String encode(String text, int clientId) {
        String encoded, aux;
        encoded = "";
        int key = (clientId % 60);

        aux = text;
        while (aux.length() < 9) {
            aux += "#";
        }
        for (int index = 0; index < aux.length(); index++) {
            encoded += ((c_header.indexOf(aux.charAt(index)) != -1) ?
                    c_remote.charAt((c_header.indexOf(aux.charAt(index)) + aux.length() + key +
                            index) % c_header.length()) : aux.charAt(index));
        }
        // c_remote.charAt(key) needs a key in 0..59, which holds for non-negative client ids.
        encoded = encoded.substring(0, 5) + c_remote.charAt(key) + encoded.substring(5);
        return encoded;
    }
}
