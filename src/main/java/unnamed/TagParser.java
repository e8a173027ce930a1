package unnamed;

import java.util.Hashtable;

/**
 * Parses a text for tags
 */
public final class TagParser {
    /**
     * The text to parse
     */
    private String source;


    /**
     * Results of the last scan:
     * tag start, tag end, next position, content start, content end
     */
    private int[] positions = new int[5];

    /**
     * Current position
     */
    private int pos;

    /**
     * Length of the source text
     */
    private int length;

    int tagType;
    /**
     * Position of the start of a tag name
     */
    private int nameStart;

    /**
     * Position of the end of a tag name
     */
    private int nameEnd;

    /**
     * Position of the start of text between tags
     */
    private int textStart;

    /**
     * Position of the end of text between tags
     */
    private int textEnd;

    /**
     * Position of the start of contents
     */
    private int contentStart;

    /**
     * Position of the end of contents
     */
    private int contentEnd;

    public TagParser() {
        reset();
    }

    /**
     * Creates a parser for the given text
     */
    public TagParser(String text) {
        source = text;
        length = text.length();

        reset();
    }

    /**
     * Resets the parser to the start of the text
     */
    private void reset() {
        pos = 0;
        textStart = -1;
        textEnd = -1;
        nameStart = -1;
        nameEnd = -1;
        contentStart = -1;
        contentEnd = -1;
    }

    /**
     * Returns 2 when plain text precedes the next tag. In that case pos stops at the '<', so the
     * next call returns the tag itself. Otherwise it returns 0, 1 or -1, as scanTag does, and
     * moves past the '>'.
     */
    public final int nextTag() {
        int result = scanTag(pos, positions);
        textStart = pos;
        if (textStart < positions[3]) {
            result = 2;
            textEnd = positions[3];
            pos = positions[3];
        } else {
            nameStart = positions[0];
            nameEnd = positions[1];
            pos = positions[2];
            contentStart = positions[3];
            contentEnd = positions[4];
        }
        tagType = result;
        return result;
    }

    /**
     * Skips any text before the tag and continues just after its '>'.
     */
    public final int nextTagAny() {
        int result = scanTag(pos, positions);
        textStart = pos;
        nameStart = positions[0];
        nameEnd = positions[1];
        pos = positions[4] + 1;
        contentStart = positions[3];
        contentEnd = positions[4];
        tagType = result;
        return result;
    }

    public final int getTagType() {
        return tagType;
    }

    public final String getName() {
        if (nameStart != -1 &&
                nameEnd != -1 &&
                nameStart <= nameEnd) {
            // The name includes attributes: "<img src=a/>" gives "img src=a", and "</b>" gives
            // "b".
            return source.substring(nameStart + 1, nameEnd);
        }
        return null;
    }

    public final String getText() {
        if (textStart != -1 &&
                textEnd != -1 &&
                textStart <= textEnd) {
            // The end is exclusive and points at the next '<'.
            return source.substring(textStart, textEnd);
        }
        return null;
    }

    public final String getContent() {
        if (contentStart != -1 &&
                contentEnd != -1 &&
                contentStart <= contentEnd) {
            // contentEnd is inclusive, so the content keeps both brackets, e.g. "<b>".
            return source.substring(contentStart, contentEnd + 1);
        }
        return null;
    }

    /**
     * Finds the next '<' from index, then the following '>'. results holds tag start, tag end,
     * next position, content start and content end. When no tag is found, next position and
     * content start are both length.
     */
    private int scanTag(final int index, final int[] results) {
        int result;

        int tagStart;
        int tagEnd;
        int contStart;
        int contEnd;

        result = -1;
        int idx = index;
        tagStart = -1;
        tagEnd = -1;
        contStart = -1;
        contEnd = -1;

        while (idx < length && source.charAt(idx) != '<') {
            idx++;
        }
        if (idx < length && source.charAt(idx) == '<') {
            //* opening tag
            tagStart = idx;
            contStart = idx;
        }
        // For "</", tagStart moves onto the '/', so getName skips it.
        if (idx + 1 < length && source.charAt(idx + 1) == '/') {
            //* closing tag
            tagStart = ++idx;
            result = 1;
        }
        while (idx < length && source.charAt(idx) != '>') {
            idx++;
        }
        if (idx < length && source.charAt(idx) == '>') {
            //* end of tag
            tagEnd = idx;
            contEnd = idx;
        }
        // A "/>" ending is reported as 1, the same as a closing tag.
        if (idx < length && source.charAt(idx - 1) == '/') {
            //* self-closing tag
            tagEnd = idx - 1;
            result = 1;
        }
        if (tagStart != -1 && tagEnd != -1 && result == -1) {
            //* opening tag
            result = 0;
        }
        final boolean found = (tagStart != -1 && tagEnd != -1);
        results[0] = tagStart;
        results[1] = tagEnd;
        // When no tag is found, the caller jumps to the end of the text.
        results[2] = found ? idx + 1 : length;
        results[3] = found ? contStart : length;
        results[4] = contEnd;

        return result; //| 0 opening, 1 closing or self-closing, -1 none
    }

    /**
     * Parses the name=value attributes of a tag.
     *
     * @param params attribute string
     * @return Hashtable with name-value pairs
     */
    public static Hashtable parseAttributes(String params) {
        int eq;
        int nextEq;
        String name;
        String value;
        int spaceBeforeName, endValue;
        final Hashtable attrList = new Hashtable();

        // Fewer than 3 characters cannot hold "a=b", so an empty table is returned.
        if (params == null || params.length() < 3) {
            return attrList;
        }
        eq = params.indexOf('=');
        // Parsing stops at a '=' in position 0.
        while (eq > 0) {
            // The name starts after the last space before '='. With no space, lastIndexOf gives -1
            // and the name starts at 0.
            spaceBeforeName = params.lastIndexOf(' ', eq);
            if ((nextEq = params.indexOf('=', eq + 1)) == -1) {
                // The last value ends before a trailing "/>" or ">".
                endValue = params.length() -
                        (params.charAt(params.length() - 2) == '/' ? 1 : 0) -
                        (params.charAt
                                (params.length() - 1) == '>' ? 1 : 0);
            } else {
                // Other values end at the last space before the next '='. For example, "w=10 h=20"
                // gives W=10 and H=20.
                endValue = params.lastIndexOf(' ', nextEq - 1);
            }
            // Names are upper-cased and values are only trimmed. A repeated name keeps its last
            // value.
            name = params.substring(spaceBeforeName + 1, eq).trim().toUpperCase();
            value = params.substring(eq + 1, endValue).trim();
            eq = params.indexOf('=', eq + 1);
            attrList.put(name, value);
        }
        //* return
        return attrList;
    }
}
