package app.lib.setup.util;

/**
 * Stores a colour list in one preference string: the ARGB ints as comma-separated decimals.
 */
public class ColorCodec {

    public static String encode(int[] colors) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colors.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(colors[i]);
        }
        return sb.toString();
    }

    /**
     * An empty or unreadable string gives an empty array.
     */
    public static int[] decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) return new int[0];
        String[] parts = encoded.split(",");
        int[] colors = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                colors[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return new int[0];
        }
        return colors;
    }
}
