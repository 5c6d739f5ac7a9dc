/*
 * Holds string constants that are built at class load instead of written as literals, and gives
 * some of them header-name aliases. Each field's initializer creates an anonymous Object and calls
 * its toString once. That method fills a fixed-size byte array, one byte per slot, and decodes it
 * into a String. ConfigKeys uses textB as its shared user-id key.
 */
package app.sip;

public final class TextConstants {

    // Each string is assembled at class load from bytes taken out of shifted integers.
    public static final String textA = new Object() {

        int value;

        @Override
        public String toString() {
            byte[] b = new byte[10];
            // The unsigned shift moves the wanted bits down, and the byte cast then keeps only the
            // lowest eight bits and drops the rest.
            b[0] = (byte) (1491426158 >>> 24);
            b[1] = (byte) (1382395988 >>> 13);
            b[2] = (byte) (-845643808 >>> 18);
            b[3] = (byte) (-1431045228 >>> 3);
            b[4] = (byte) (271758772 >>> 15);
            b[5] = (byte) (1556782719 >>> 17);
            b[6] = (byte) (-993575130 >>> 17);
            b[7] = (byte) (-2027026927 >>> 4);
            b[8] = (byte) (805981586 >>> 5);
            // The last byte goes through the value field instead of a literal, with the same
            // shift-and-cast rule.
            value = 764165617;
            b[9] = (byte) (value >>> 21);
            // A String built without a charset decodes with the platform default, so bytes outside
            // ASCII could decode differently across platforms.
            return new String(b);
        }
    }.toString();

    public static final String textB = new Object() {

        int value;

        @Override
        public String toString() {
            byte[] b = new byte[6];
            b[0] = (byte) (266982606 >>> 10);
            b[1] = (byte) (-188426434 >>> 4);
            b[2] = (byte) (-1929417540 >>> 5);
            b[3] = (byte) (-1983317009 >>> 18);
            b[4] = (byte) (1229756738 >>> 24);
            value = -653210260;
            b[5] = (byte) (value >>> 22);
            return new String(b);
        }
    }.toString();

    public static final String textC = new Object() {

        int value;

        @Override
        public String toString() {
            byte[] b = new byte[11];
            b[0] = (byte) (820398875 >>> 5);
            b[1] = (byte) (-967177642 >>> 17);
            b[2] = (byte) (725251693 >>> 8);
            b[3] = (byte) (-1911739668 >>> 13);
            b[4] = (byte) (-2006692443 >>> 16);
            b[5] = (byte) (-714756521 >>> 16);
            b[6] = (byte) (1494136719 >>> 7);
            b[7] = (byte) (-1402217736 >>> 21);
            b[8] = (byte) (833654608 >>> 15);
            b[9] = (byte) (1019438702 >>> 11);
            value = 86617479;
            b[10] = (byte) (value >>> 5);
            return new String(b);
        }
    }.toString();

    public static final String textD = new Object() {

        int value;

        @Override
        public String toString() {
            byte[] b = new byte[11];
            b[0] = (byte) (616415942 >>> 3);
            b[1] = (byte) (576352142 >>> 17);
            b[2] = (byte) (1179310967 >>> 13);
            b[3] = (byte) (-687003546 >>> 13);
            b[4] = (byte) (-1080343632 >>> 14);
            b[5] = (byte) (2121807826 >>> 7);
            b[6] = (byte) (1603995916 >>> 2);
            b[7] = (byte) (1826933794 >>> 5);
            b[8] = (byte) (1969991231 >>> 11);
            b[9] = (byte) (2018682676 >>> 4);
            value = -1704568599;
            b[10] = (byte) (value >>> 12);
            return new String(b);
        }
    }.toString();

    // SIP header names SipManager reads.
    public static final String APP_CALL_HEADER = textA;
    /**
     * These aliases refer to the same String objects as textA, textC and textD; textB has no
     * header alias.
     */
    public static final String VIDEO_CALL_HEADER = textC;
    public static final String CALLER_ID_HEADER = textD;
}
