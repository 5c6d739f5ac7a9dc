/*
 * Builds a set of public string constants, each computed once during class initialisation by an
 * anonymous Object whose toString() fills a byte array and turns it into a String. Every byte
 * comes from an int literal shifted right without sign extension and then narrowed to its low
 * eight bits, so a constant's text is fixed by those literal and shift pairs alone. Three fields
 * at the end give chosen constants descriptive names, and because static fields initialise in
 * textual order those aliases receive finished values.
 */
package app.constants;

/**
 * 
 * Contains string constants.
 * 
 */
public final class StringConstants {
	/*
	 * Each value is assembled from shifted integers by an overridden
	 * toString() when the class is initialised.
	 */
	public static final String constant01 = new Object() {
		// Instance field of the throwaway object, written only inside toString() to carry the last
		// byte's source value; nothing reads it afterwards because the object itself is discarded
		// once toString() returns.
		int t;

		@Override
		public String toString() {
			// The array length is the number of bytes in the result; here every index from 0 to 13
			// is assigned below, so no zero byte is left in the text.
			byte[] buf = new byte[14];
			// Each step shifts an int with >>>, so zeros fill from the left even for negative
			// literals, and the (byte) cast then keeps only the low eight bits. For example,
			// (byte)(0x12345678 >>> 8) first gives 0x00123456 and keeps 0x56, which is 86, while
			// (byte)(-1 >>> 24) gives 255, stored as the byte -1.
			buf[0] = (byte) (-1458148299 >>> 5);
			buf[1] = (byte) (1501589552 >>> 8);
			buf[2] = (byte) (-1514022897 >>> 18);
			buf[3] = (byte) (579127655 >>> 17);
			buf[4] = (byte) (-1246872933 >>> 7);
			buf[5] = (byte) (1823906959 >>> 12);
			buf[6] = (byte) (1593904856 >>> 1);
			buf[7] = (byte) (394093636 >>> 8);
			buf[8] = (byte) (-1287827786 >>> 8);
			buf[9] = (byte) (1975652458 >>> 24);
			buf[10] = (byte) (-1687413224 >>> 22);
			buf[11] = (byte) (-387085420 >>> 10);
			buf[12] = (byte) (-479418917 >>> 13);
			// The final byte goes through the field t rather than a direct literal, but the
			// arithmetic is the same: t is assigned, then shifted and narrowed like the earlier
			// entries.
			t = -924186839;
			buf[13] = (byte) (t >>> 4);
			// new String(byte[]) decodes with the platform default charset, so bytes from 0 to 127
			// map to the same characters under the usual ASCII-compatible defaults, while bytes
			// above 127 can decode differently from one default to another.
			return new String(buf);
		}
	}.toString();
	/**
	 * Same construction as constant01 with a 12-byte buffer; between constants only the array
	 * length, the literals and the shift counts change.
	 */
	public static final String constant02 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[12];
			buf[0] = (byte) (441650066 >>> 11);
			buf[1] = (byte) (1702487818 >>> 4);
			buf[2] = (byte) (-1690920735 >>> 1);
			buf[3] = (byte) (-154715482 >>> 1);
			buf[4] = (byte) (-1266132152 >>> 23);
			buf[5] = (byte) (-1392679860 >>> 21);
			buf[6] = (byte) (-1481936288 >>> 11);
			buf[7] = (byte) (944117631 >>> 12);
			buf[8] = (byte) (-293235090 >>> 21);
			buf[9] = (byte) (1357516761 >>> 17);
			buf[10] = (byte) (961537572 >>> 23);
			t = 424696274;
			buf[11] = (byte) (t >>> 22);
			return new String(buf);
		}
	}.toString();
	public static final String constant03 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[13];
			buf[0] = (byte) (1674687983 >>> 24);
			buf[1] = (byte) (1702326170 >>> 8);
			buf[2] = (byte) (457194733 >>> 22);
			buf[3] = (byte) (-3612472 >>> 9);
			buf[4] = (byte) (467984145 >>> 22);
			buf[5] = (byte) (584853299 >>> 17);
			buf[6] = (byte) (-1005803958 >>> 13);
			buf[7] = (byte) (-84185361 >>> 8);
			buf[8] = (byte) (-323170686 >>> 5);
			buf[9] = (byte) (312937242 >>> 15);
			buf[10] = (byte) (753577001 >>> 5);
			buf[11] = (byte) (1265189148 >>> 19);
			t = 1497471861;
			buf[12] = (byte) (t >>> 22);
			return new String(buf);
		}
	}.toString();
	public static final String constant04 = new Object() {
		int t;

		@Override
		public String toString() {
			// Fifteen bytes, indices 0 to 14. Writing past the last index would throw during class
			// initialisation, which surfaces as ExceptionInInitializerError on first use of the
			// class, and leaving an index unwritten would keep a zero byte in the text.
			byte[] buf = new byte[15];
			buf[0] = (byte) (-1314041552 >>> 23);
			buf[1] = (byte) (595245947 >>> 3);
			buf[2] = (byte) (-958817756 >>> 20);
			buf[3] = (byte) (-477724159 >>> 19);
			buf[4] = (byte) (-1552977060 >>> 16);
			buf[5] = (byte) (-1218560336 >>> 23);
			buf[6] = (byte) (-235587894 >>> 1);
			buf[7] = (byte) (1796586020 >>> 10);
			buf[8] = (byte) (1523586885 >>> 4);
			buf[9] = (byte) (2053196847 >>> 10);
			buf[10] = (byte) (199211616 >>> 7);
			buf[11] = (byte) (911574782 >>> 10);
			buf[12] = (byte) (-1238091238 >>> 7);
			buf[13] = (byte) (1330309826 >>> 9);
			t = 1474086543;
			buf[14] = (byte) (t >>> 14);
			return new String(buf);
		}
	}.toString();
	public static final String constant05 = new Object() {
		int t;

		@Override
		public String toString() {
			// Only four bytes feed this constant, three from direct literals and the last through
			// t.
			byte[] buf = new byte[4];
			buf[0] = (byte) (1839936049 >>> 7);
			buf[1] = (byte) (1489201488 >>> 17);
			buf[2] = (byte) (-2068932532 >>> 13);
			t = 727818405;
			buf[3] = (byte) (t >>> 16);
			return new String(buf);
		}
	}.toString();
	public static final String constant06 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[8];
			buf[0] = (byte) (514758951 >>> 6);
			buf[1] = (byte) (-324780087 >>> 21);
			buf[2] = (byte) (678854666 >>> 16);
			buf[3] = (byte) (-62302568 >>> 4);
			buf[4] = (byte) (2040059395 >>> 14);
			buf[5] = (byte) (-441529460 >>> 9);
			buf[6] = (byte) (1157929662 >>> 12);
			t = 2137303781;
			buf[7] = (byte) (t >>> 16);
			return new String(buf);
		}
	}.toString();
	/**
	 * The shift counts vary freely per byte; what matters is only which eight bits end up lowest
	 * after the shift, since the cast drops everything above them.
	 */
	public static final String constant07 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[11];
			buf[0] = (byte) (-163501351 >>> 20);
			buf[1] = (byte) (-649485096 >>> 22);
			buf[2] = (byte) (-588467933 >>> 17);
			buf[3] = (byte) (1387410680 >>> 7);
			buf[4] = (byte) (-1316299150 >>> 23);
			buf[5] = (byte) (217380440 >>> 4);
			buf[6] = (byte) (521300123 >>> 1);
			buf[7] = (byte) (922137331 >>> 20);
			buf[8] = (byte) (-1614180008 >>> 10);
			buf[9] = (byte) (533791529 >>> 3);
			t = 1085522137;
			buf[10] = (byte) (t >>> 1);
			return new String(buf);
		}
	}.toString();
	public static final String constant08 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[10];
			buf[0] = (byte) (-1936168554 >>> 21);
			buf[1] = (byte) (-1330435900 >>> 11);
			buf[2] = (byte) (-856934949 >>> 2);
			buf[3] = (byte) (-1830366628 >>> 9);
			buf[4] = (byte) (1489685726 >>> 22);
			buf[5] = (byte) (1471256229 >>> 10);
			buf[6] = (byte) (1421865132 >>> 24);
			buf[7] = (byte) (-2083897291 >>> 19);
			buf[8] = (byte) (1890258238 >>> 24);
			t = 1705925097;
			buf[9] = (byte) (t >>> 24);
			return new String(buf);
		}
	}.toString();
	public static final String constant09 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[7];
			buf[0] = (byte) (1826498615 >>> 5);
			buf[1] = (byte) (1806753032 >>> 9);
			buf[2] = (byte) (1496669899 >>> 22);
			buf[3] = (byte) (-59411799 >>> 8);
			buf[4] = (byte) (-2099319800 >>> 17);
			buf[5] = (byte) (1529926482 >>> 9);
			t = 1321410778;
			buf[6] = (byte) (t >>> 11);
			return new String(buf);
		}
	}.toString();
	/**
	 * constant10 is also published below as cipherTransformation, so changing any literal or shift
	 * in this 20-byte buffer changes that setting as well.
	 */
	public static final String constant10 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[20];
			buf[0] = (byte) (2114114591 >>> 4);
			buf[1] = (byte) (572269098 >>> 3);
			buf[2] = (byte) (156221085 >>> 18);
			buf[3] = (byte) (-1561215962 >>> 20);
			buf[4] = (byte) (1160190043 >>> 24);
			buf[5] = (byte) (-20833349 >>> 11);
			buf[6] = (byte) (-1052615822 >>> 16);
			buf[7] = (byte) (1549557513 >>> 9);
			buf[8] = (byte) (-1978577101 >>> 21);
			buf[9] = (byte) (-2029202852 >>> 3);
			buf[10] = (byte) (281669755 >>> 22);
			buf[11] = (byte) (-1929120090 >>> 1);
			buf[12] = (byte) (87414328 >>> 16);
			buf[13] = (byte) (-1543421332 >>> 10);
			buf[14] = (byte) (-1331176917 >>> 23);
			buf[15] = (byte) (-1822881363 >>> 14);
			buf[16] = (byte) (1197279433 >>> 1);
			buf[17] = (byte) (1763505532 >>> 24);
			buf[18] = (byte) (-1368513479 >>> 16);
			t = -857526974;
			buf[19] = (byte) (t >>> 21);
			return new String(buf);
		}
	}.toString();
	public static final String constant11 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[9];
			buf[0] = (byte) (4984070 >>> 5);
			buf[1] = (byte) (366577358 >>> 10);
			buf[2] = (byte) (-1879382137 >>> 9);
			buf[3] = (byte) (1127131763 >>> 5);
			buf[4] = (byte) (-89078118 >>> 15);
			buf[5] = (byte) (1815865766 >>> 24);
			buf[6] = (byte) (319298829 >>> 6);
			buf[7] = (byte) (-1496140135 >>> 11);
			t = -1289148664;
			buf[8] = (byte) (t >>> 20);
			return new String(buf);
		}
	}.toString();
	/**
	 * Feeds keyAlgorithm below; a 3-byte buffer, tied with constant15 and constant18 as the
	 * shortest in the class.
	 */
	public static final String constant12 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[3];
			buf[0] = (byte) (1947272800 >>> 10);
			buf[1] = (byte) (1575299236 >>> 5);
			t = 162115104;
			buf[2] = (byte) (t >>> 15);
			return new String(buf);
		}
	}.toString();
	public static final String constant13 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[8];
			buf[0] = (byte) (-1690328094 >>> 22);
			buf[1] = (byte) (1944862250 >>> 13);
			buf[2] = (byte) (-2086956368 >>> 14);
			buf[3] = (byte) (866040455 >>> 23);
			buf[4] = (byte) (436122071 >>> 2);
			buf[5] = (byte) (-1962147800 >>> 19);
			buf[6] = (byte) (-159424413 >>> 20);
			t = 1456135985;
			buf[7] = (byte) (t >>> 17);
			return new String(buf);
		}
	}.toString();
	public static final String constant14 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[12];
			buf[0] = (byte) (65378000 >>> 4);
			buf[1] = (byte) (990474293 >>> 19);
			buf[2] = (byte) (-1620131885 >>> 16);
			buf[3] = (byte) (2107069180 >>> 12);
			buf[4] = (byte) (-1283748078 >>> 23);
			buf[5] = (byte) (-1734950011 >>> 9);
			buf[6] = (byte) (-2121492215 >>> 18);
			buf[7] = (byte) (927315790 >>> 20);
			buf[8] = (byte) (-1162284459 >>> 23);
			buf[9] = (byte) (1293870290 >>> 9);
			buf[10] = (byte) (-717856973 >>> 12);
			t = 1567811410;
			buf[11] = (byte) (t >>> 16);
			return new String(buf);
		}
	}.toString();
	public static final String constant15 = new Object() {
		int t;

		@Override
		public String toString() {
			// Feeds digestAlgorithm below; the alias holds this same String reference, so any edit
			// here changes both names.
			byte[] buf = new byte[3];
			buf[0] = (byte) (1894365923 >>> 13);
			buf[1] = (byte) (-1861274726 >>> 22);
			t = -1698729340;
			buf[2] = (byte) (t >>> 23);
			return new String(buf);
		}
	}.toString();
	public static final String constant16 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[9];
			buf[0] = (byte) (1727516217 >>> 20);
			buf[1] = (byte) (-609890648 >>> 10);
			buf[2] = (byte) (1601070434 >>> 4);
			buf[3] = (byte) (-324265235 >>> 21);
			buf[4] = (byte) (-1894953401 >>> 5);
			buf[5] = (byte) (-1665014560 >>> 22);
			buf[6] = (byte) (1029784394 >>> 3);
			buf[7] = (byte) (1257271165 >>> 8);
			t = -105367717;
			buf[8] = (byte) (t >>> 7);
			return new String(buf);
		}
	}.toString();
	public static final String constant17 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[5];
			buf[0] = (byte) (1664228808 >>> 2);
			buf[1] = (byte) (-1704002358 >>> 1);
			buf[2] = (byte) (950266088 >>> 23);
			buf[3] = (byte) (1665723246 >>> 19);
			t = -644789360;
			buf[4] = (byte) (t >>> 18);
			return new String(buf);
		}
	}.toString();
	public static final String constant18 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[3];
			buf[0] = (byte) (-1185002257 >>> 23);
			buf[1] = (byte) (117729401 >>> 20);
			t = 1431714338;
			buf[2] = (byte) (t >>> 12);
			return new String(buf);
		}
	}.toString();
	/**
	 * At 29 bytes this is the longest buffer in the class; indices 0 to 27 use direct literals and
	 * index 28 goes through t, as in the other constants.
	 */
	public static final String constant19 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[29];
			buf[0] = (byte) (-1818665678 >>> 19);
			buf[1] = (byte) (1038919279 >>> 13);
			buf[2] = (byte) (1921343345 >>> 24);
			buf[3] = (byte) (-825373042 >>> 21);
			buf[4] = (byte) (-886355724 >>> 11);
			buf[5] = (byte) (-108051820 >>> 18);
			buf[6] = (byte) (1521900851 >>> 12);
			buf[7] = (byte) (1820979533 >>> 21);
			buf[8] = (byte) (1311558964 >>> 5);
			buf[9] = (byte) (-730478326 >>> 10);
			buf[10] = (byte) (1885909644 >>> 7);
			buf[11] = (byte) (-1938976315 >>> 21);
			buf[12] = (byte) (835929380 >>> 18);
			buf[13] = (byte) (1068586207 >>> 1);
			buf[14] = (byte) (-309696284 >>> 1);
			buf[15] = (byte) (553098000 >>> 12);
			buf[16] = (byte) (771904573 >>> 24);
			buf[17] = (byte) (2130550445 >>> 10);
			buf[18] = (byte) (186015385 >>> 12);
			buf[19] = (byte) (-748654964 >>> 5);
			buf[20] = (byte) (140839864 >>> 21);
			buf[21] = (byte) (1959058423 >>> 6);
			buf[22] = (byte) (-929187867 >>> 10);
			buf[23] = (byte) (-1871068485 >>> 10);
			buf[24] = (byte) (-2099373418 >>> 17);
			buf[25] = (byte) (-947461430 >>> 12);
			buf[26] = (byte) (515005642 >>> 1);
			buf[27] = (byte) (-1686715646 >>> 19);
			t = 1096623257;
			buf[28] = (byte) (t >>> 14);
			return new String(buf);
		}
	}.toString();
	public static final String constant20 = new Object() {
		int t;

		@Override
		public String toString() {
			byte[] buf = new byte[8];
			buf[0] = (byte) (328939359 >>> 19);
			buf[1] = (byte) (-324259799 >>> 13);
			buf[2] = (byte) (-127849073 >>> 5);
			buf[3] = (byte) (-1846270144 >>> 4);
			buf[4] = (byte) (175188584 >>> 7);
			buf[5] = (byte) (1458744094 >>> 17);
			buf[6] = (byte) (1237515540 >>> 18);
			t = 968028248;
			buf[7] = (byte) (t >>> 15);
			return new String(buf);
		}
	}.toString();
	public static final String constant21 = new Object() {
		int t;

		@Override
		public String toString() {
			// The last constant initialised, and it has no alias below.
			byte[] buf = new byte[13];
			buf[0] = (byte) (-237472078 >>> 18);
			buf[1] = (byte) (-1781749203 >>> 13);
			buf[2] = (byte) (-909384340 >>> 18);
			buf[3] = (byte) (-1179229643 >>> 23);
			buf[4] = (byte) (1582445738 >>> 7);
			buf[5] = (byte) (-200533047 >>> 6);
			buf[6] = (byte) (-642214673 >>> 18);
			buf[7] = (byte) (1314675867 >>> 24);
			buf[8] = (byte) (1979139916 >>> 24);
			buf[9] = (byte) (-211262924 >>> 19);
			buf[10] = (byte) (-907585402 >>> 6);
			buf[11] = (byte) (-1036868549 >>> 15);
			t = 981394550;
			buf[12] = (byte) (t >>> 9);
			return new String(buf);
		}
	}.toString();

	// Names under which CryptoUtils reads the payload cipher settings.
	public static final String digestAlgorithm = constant15;
	/**
	 * These aliases must stay below the constants they name: a simple-name reference to a static
	 * field declared further down is an illegal forward reference in Java, and textual order is
	 * also what guarantees the referenced value is already computed.
	 */
	public static final String keyAlgorithm = constant12;
	/**
	 * Each alias shares the String object of its source, so cipherTransformation == constant10
	 * holds by reference, and likewise for the other two pairs.
	 */
	public static final String cipherTransformation = constant10;
}
