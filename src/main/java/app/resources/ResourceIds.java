/*
 * Holds only static data: int arrays of attribute ids, and int positions into those arrays, with
 * no methods. A caller picks an array and reads the element, or a result slot, at an INDEX_OF
 * constant that carries the same array name. A position only means something for the array it
 * names. The int constants are compile-time constants, so javac copies their values into each
 * class that uses them, while the arrays are single shared objects read at run time. The
 * TEXT_APPEARANCE group at the end gives readable names to one array and several of its positions,
 * all built from the entries above it.
 */
package app.resources;

/**
 * Attribute id arrays and the positions of single attributes within them.
 * An array is named after its first attribute id and its length; an index
 * constant after the attribute it points at and the array it indexes.
 */
public final class ResourceIds {
    /**
     * Worked check of the naming: 0x7F030000 is 2130903040, and 0x1AA is 426, so 0x7F0301AA is
     * 2130903466, which is element 3 of ATTRS_7F030055_12. If an id is inserted into or removed
     * from an array, each later position in it shifts, and the INDEX_OF constants for that array
     * must be recomputed to match.
     */
    public static final int INDEX_OF_7F0301AA_IN_ATTRS_7F030055_12 = 0x3;
    public static final int INDEX_OF_7F0300BA_IN_ATTRS_01010034_41 = 0x1c;
    public static final int INDEX_OF_01010220_IN_ATTRS_01010220_1 = 0x0;
    /**
     * TEXT_APPEARANCE_TYPEFACE below is defined as this constant, so changing this value also
     * changes that alias. The same holds for every INDEX_OF_*_IN_ATTRS_01010095_16 constant that a
     * TEXT_APPEARANCE_* name reads.
     */
    public static final int INDEX_OF_01010096_IN_ATTRS_01010095_16 = 0x1;
    /**
     * Positions for different arrays are interleaved rather than grouped, and their order of
     * declaration has no effect on int constants. To find every position of one array, search for
     * its name suffix, here _IN_ATTRS_0101000E_62. Trace: 0x25 is 37, element 37 of that array is
     * 2130903438, and 2130903040 + 0x18E (398) gives the same number.
     */
    public static final int INDEX_OF_7F03018E_IN_ATTRS_0101000E_62 = 0x25;
    public static final int INDEX_OF_7F0301AC_IN_ATTRS_7F030055_12 = 0x4;
    public static final int INDEX_OF_7F0300BB_IN_ATTRS_01010034_41 = 0x1d;
    public static final int INDEX_OF_0101057F_IN_ATTRS_0101057F_2 = 0x0;
    public static final int INDEX_OF_01010097_IN_ATTRS_01010095_16 = 0x2;
    public static final int INDEX_OF_7F03018F_IN_ATTRS_0101000E_62 = 0x26;
    public static final int INDEX_OF_7F0301AD_IN_ATTRS_7F030055_12 = 0x5;
    public static final int INDEX_OF_7F0300BC_IN_ATTRS_01010034_41 = 0x1e;
    /**
     * This array name carries two ids because ATTRS_010100D4_010100DD_21 also starts with
     * 0x010100D4 and also has 21 elements. The second element, 16843191, is 0x010101B7, and that
     * tells the two arrays apart.
     */
    public static final int INDEX_OF_010100D4_IN_ATTRS_010100D4_010101B7_21 = 0x0;
    /**
     * 0x7F030209 is at 1 in ATTRS_0101057F_2 but at 2 in ATTRS_01010034_0101057F_3. The
     * three-element array is the two-element one with 16842804 put in front, and that moves each
     * later id up by one.
     */
    public static final int INDEX_OF_7F030209_IN_ATTRS_0101057F_2 = 0x1;
    public static final int INDEX_OF_01010098_IN_ATTRS_01010095_16 = 0x3;
    public static final int INDEX_OF_7F030190_IN_ATTRS_0101000E_62 = 0x27;
    public static final int INDEX_OF_7F0301B0_IN_ATTRS_7F030055_12 = 0x6;
    public static final int INDEX_OF_7F03013F_IN_ATTRS_01010034_41 = 0x1f;
    public static final int INDEX_OF_010101B7_IN_ATTRS_010100D4_010101B7_21 = 0x1;
    public static final int INDEX_OF_0101009A_IN_ATTRS_01010095_16 = 0x4;
    public static final int INDEX_OF_7F030191_IN_ATTRS_0101000E_62 = 0x28;
    public static final int INDEX_OF_7F0301BC_IN_ATTRS_7F030055_12 = 0x7;
    public static final int INDEX_OF_7F03018B_IN_ATTRS_01010034_41 = 0x20;
    public static final int INDEX_OF_010101B8_IN_ATTRS_010100D4_010101B7_21 = 0x2;
    /**
     * ATTRS_01010034_0101057F_3 and ATTRS_01010034_7F03013D_3 share their first id and their
     * length, so each needs its second id in the name. Using this constant against the other array
     * would read 2130903357 instead of 16842804 only if their first slots differed; here both hold
     * 16842804 at 0, but their slots 1 and 2 do not match.
     */
    public static final int INDEX_OF_01010034_IN_ATTRS_01010034_0101057F_3 = 0x0;
    public static final int INDEX_OF_0101009B_IN_ATTRS_01010095_16 = 0x5;
    public static final int INDEX_OF_7F030267_IN_ATTRS_0101000E_62 = 0x29;
    public static final int INDEX_OF_7F0301BD_IN_ATTRS_7F030055_12 = 0x8;
    public static final int INDEX_OF_7F030197_IN_ATTRS_01010034_41 = 0x21;
    public static final int INDEX_OF_010101B9_IN_ATTRS_010100D4_010101B7_21 = 0x3;
    public static final int INDEX_OF_0101057F_IN_ATTRS_01010034_0101057F_3 = 0x1;
    public static final int INDEX_OF_01010161_IN_ATTRS_01010095_16 = 0x6;
    public static final int INDEX_OF_7F030268_IN_ATTRS_0101000E_62 = 0x2a;
    public static final int INDEX_OF_7F0301BE_IN_ATTRS_7F030055_12 = 0x9;
    public static final int INDEX_OF_7F03019B_IN_ATTRS_01010034_41 = 0x22;
    public static final int INDEX_OF_010101BA_IN_ATTRS_010100D4_010101B7_21 = 0x4;
    public static final int INDEX_OF_7F030209_IN_ATTRS_01010034_0101057F_3 = 0x2;
    public static final int INDEX_OF_01010162_IN_ATTRS_01010095_16 = 0x7;
    public static final int INDEX_OF_7F030269_IN_ATTRS_0101000E_62 = 0x2b;
    public static final int INDEX_OF_7F0301C3_IN_ATTRS_7F030055_12 = 0xa;
    public static final int INDEX_OF_7F030290_IN_ATTRS_01010034_41 = 0x23;
    public static final int INDEX_OF_010101E5_IN_ATTRS_010100D4_010101B7_21 = 0x5;
    public static final int INDEX_OF_01010163_IN_ATTRS_01010095_16 = 0x8;
    public static final int INDEX_OF_7F03026A_IN_ATTRS_0101000E_62 = 0x2c;
    public static final int INDEX_OF_7F03023A_IN_ATTRS_7F030055_12 = 0xb;
    public static final int INDEX_OF_7F0302B1_IN_ATTRS_01010034_41 = 0x24;
    /**
     * One id can have a different position in each array that holds it. 0x7F030055 (2130903125) is
     * at 0 in ATTRS_7F030055_12, at 1 in ATTRS_01010440_13, at 4 in ATTRS_0101011F_8, and at 6
     * here. For that reason an INDEX_OF value must only be used with the array named in it.
     */
    public static final int INDEX_OF_7F030055_IN_ATTRS_010100D4_010101B7_21 = 0x6;
    public static final int INDEX_OF_01010164_IN_ATTRS_01010095_16 = 0x9;
    public static final int INDEX_OF_7F03026B_IN_ATTRS_0101000E_62 = 0x2d;
    /**
     * 0x26 is 38, and element 38 of ATTRS_01010034_41 is 2130903736, which is 2130903040 + 0x2B8
     * (696).
     */
    public static final int INDEX_OF_7F0302B8_IN_ATTRS_01010034_41 = 0x26;
    public static final int INDEX_OF_7F030056_IN_ATTRS_010100D4_010101B7_21 = 0x7;
    public static final int INDEX_OF_010103AC_IN_ATTRS_01010095_16 = 0xa;
    public static final int INDEX_OF_7F030274_IN_ATTRS_0101000E_62 = 0x2e;
    /**
     * In every INDEX_OF constant here whose id is also the first id in its array's name, the value
     * is 0, because the array is named after its element 0.
     */
    public static final int INDEX_OF_01010440_IN_ATTRS_01010440_13 = 0x0;
    public static final int INDEX_OF_7F030322_IN_ATTRS_01010034_41 = 0x27;
    public static final int INDEX_OF_7F0300F6_IN_ATTRS_010100D4_010101B7_21 = 0x8;
    /**
     * 0xc is 12. Element 12 of ATTRS_01010095_16 is 2130903412, which is 2130903040 + 0x174 (372).
     * It is the first id in that array from the 0x7F03 range, after twelve ids from the 0x0101
     * range. TEXT_APPEARANCE_FONT_FAMILY reads this value.
     */
    public static final int INDEX_OF_7F030174_IN_ATTRS_01010095_16 = 0xc;
    public static final int INDEX_OF_7F030275_IN_ATTRS_0101000E_62 = 0x2f;
    public static final int INDEX_OF_7F030055_IN_ATTRS_01010440_13 = 0x1;
    public static final int INDEX_OF_7F030326_IN_ATTRS_01010034_41 = 0x28;
    public static final int INDEX_OF_7F030134_IN_ATTRS_010100D4_010101B7_21 = 0x9;
    /**
     * 0xe is 14, and element 14 of ATTRS_01010095_16 is 2130903817, which is 2130903040 + 0x309
     * (777). TEXT_APPEARANCE_TEXT_ALL_CAPS reads this value.
     */
    public static final int INDEX_OF_7F030309_IN_ATTRS_01010095_16 = 0xe;
    public static final int INDEX_OF_7F030276_IN_ATTRS_0101000E_62 = 0x30;
    public static final int INDEX_OF_7F030060_IN_ATTRS_01010440_13 = 0x2;
    public static final int INDEX_OF_7F030196_IN_ATTRS_010100D4_010101B7_21 = 0xa;
    public static final int INDEX_OF_7F03027C_IN_ATTRS_0101000E_62 = 0x31;
    public static final int INDEX_OF_7F030061_IN_ATTRS_01010440_13 = 0x3;
    public static final int INDEX_OF_7F030094_IN_ATTRS_7F030094_7 = 0x0;
    public static final int INDEX_OF_7F030198_IN_ATTRS_010100D4_010101B7_21 = 0xb;
    public static final int INDEX_OF_7F030323_IN_ATTRS_7F030323_1 = 0x0;
    public static final int INDEX_OF_7F03027D_IN_ATTRS_0101000E_62 = 0x32;
    public static final int INDEX_OF_7F030062_IN_ATTRS_01010440_13 = 0x4;
    public static final int INDEX_OF_7F0300A5_IN_ATTRS_7F030094_7 = 0x1;
    public static final int INDEX_OF_7F030199_IN_ATTRS_010100D4_010101B7_21 = 0xc;
    public static final int INDEX_OF_7F03027E_IN_ATTRS_0101000E_62 = 0x33;
    public static final int INDEX_OF_7F030063_IN_ATTRS_01010440_13 = 0x5;
    public static final int INDEX_OF_7F0300A6_IN_ATTRS_7F030094_7 = 0x2;
    public static final int INDEX_OF_7F03019A_IN_ATTRS_010100D4_010101B7_21 = 0xd;
    /**
     * ATTRS_0101000E_6, _17, _19 and _62 all start with 16842766. Only the length suffix separates
     * them, so the _62 in this name is what ties this position to the 62-element array.
     */
    public static final int INDEX_OF_0101000E_IN_ATTRS_0101000E_62 = 0x0;
    public static final int INDEX_OF_7F0302CD_IN_ATTRS_0101000E_62 = 0x36;
    public static final int INDEX_OF_7F030064_IN_ATTRS_01010440_13 = 0x6;
    public static final int INDEX_OF_7F0300A7_IN_ATTRS_7F030094_7 = 0x3;
    public static final int INDEX_OF_7F03019C_IN_ATTRS_010100D4_010101B7_21 = 0xe;
    /**
     * 0x0101009A (16842906) is at 1 here but at 4 in ATTRS_01010095_16, under
     * INDEX_OF_0101009A_IN_ATTRS_01010095_16. So TEXT_APPEARANCE_TEXT_COLOR_HINT must not be
     * swapped for this constant.
     */
    public static final int INDEX_OF_0101009A_IN_ATTRS_0101000E_62 = 0x1;
    public static final int INDEX_OF_7F0302CE_IN_ATTRS_0101000E_62 = 0x37;
    public static final int INDEX_OF_7F030066_IN_ATTRS_01010440_13 = 0x7;
    public static final int INDEX_OF_7F03029E_IN_ATTRS_7F030094_7 = 0x4;
    public static final int INDEX_OF_7F03019D_IN_ATTRS_010100D4_010101B7_21 = 0xf;
    public static final int INDEX_OF_01010150_IN_ATTRS_0101000E_62 = 0x2;
    public static final int INDEX_OF_7F0302CF_IN_ATTRS_0101000E_62 = 0x38;
    public static final int INDEX_OF_7F030067_IN_ATTRS_01010440_13 = 0x8;
    public static final int INDEX_OF_7F0302BE_IN_ATTRS_7F030094_7 = 0x5;
    public static final int INDEX_OF_7F030290_IN_ATTRS_010100D4_010101B7_21 = 0x10;
    /**
     * ATTRS_7F030065_1 has a single element, so 0 is its only valid position. Any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int INDEX_OF_7F030065_IN_ATTRS_7F030065_1 = 0x0;
    public static final int INDEX_OF_7F03006F_IN_ATTRS_0101000E_62 = 0x3;
    public static final int INDEX_OF_7F0302D0_IN_ATTRS_0101000E_62 = 0x39;
    public static final int INDEX_OF_7F030068_IN_ATTRS_01010440_13 = 0x9;
    public static final int INDEX_OF_7F0302BF_IN_ATTRS_7F030094_7 = 0x6;
    /**
     * 0x13 is 19, and element 19 of ATTRS_010100D4_010101B7_21 is 2130903771, which is 2130903040
     * + 0x2DB (731).
     */
    public static final int INDEX_OF_7F0302DB_IN_ATTRS_010100D4_010101B7_21 = 0x13;
    public static final int INDEX_OF_7F030070_IN_ATTRS_0101000E_62 = 0x4;
    public static final int INDEX_OF_7F0302D1_IN_ATTRS_0101000E_62 = 0x3a;
    public static final int INDEX_OF_7F030181_IN_ATTRS_01010440_13 = 0xa;
    public static final int INDEX_OF_7F0302DC_IN_ATTRS_010100D4_010101B7_21 = 0x14;
    public static final int INDEX_OF_7F030071_IN_ATTRS_0101000E_62 = 0x5;
    public static final int INDEX_OF_7F0302E3_IN_ATTRS_0101000E_62 = 0x3b;
    public static final int INDEX_OF_7F0302B1_IN_ATTRS_01010440_13 = 0xb;
    public static final int INDEX_OF_7F0300F1_IN_ATTRS_7F0300F1_10 = 0x0;
    public static final int INDEX_OF_7F030072_IN_ATTRS_0101000E_62 = 0x6;
    public static final int INDEX_OF_7F0302E4_IN_ATTRS_0101000E_62 = 0x3c;
    public static final int INDEX_OF_7F0300F2_IN_ATTRS_7F0300F1_10 = 0x1;
    public static final int INDEX_OF_7F030073_IN_ATTRS_0101000E_62 = 0x7;
    public static final int INDEX_OF_7F0302E5_IN_ATTRS_0101000E_62 = 0x3d;
    /**
     * Element 0 of ATTRS_0101020D_9 is the framework-range id 16843277. The app-range ids start at
     * 1, which is why 0x7F03010E (2130903310) sits at 1 rather than 0.
     */
    public static final int INDEX_OF_7F03010E_IN_ATTRS_0101020D_9 = 0x1;
    public static final int INDEX_OF_7F0300F3_IN_ATTRS_7F0300F1_10 = 0x2;
    public static final int INDEX_OF_7F030074_IN_ATTRS_0101000E_62 = 0x8;
    public static final int INDEX_OF_7F03010F_IN_ATTRS_0101020D_9 = 0x2;
    public static final int INDEX_OF_7F0300F4_IN_ATTRS_7F0300F1_10 = 0x3;
    public static final int INDEX_OF_7F030075_IN_ATTRS_0101000E_62 = 0x9;
    /**
     * This and the next constant both hold 0 for the id 0x01010034, but they index different
     * arrays, ATTRS_01010034_7F03013D_3 and ATTRS_01010034_41. Only the array part of the name
     * tells them apart.
     */
    public static final int INDEX_OF_01010034_IN_ATTRS_01010034_7F03013D_3 = 0x0;
    public static final int INDEX_OF_01010034_IN_ATTRS_01010034_41 = 0x0;
    public static final int INDEX_OF_7F030110_IN_ATTRS_0101020D_9 = 0x3;
    public static final int INDEX_OF_7F0300F5_IN_ATTRS_7F0300F1_10 = 0x4;
    public static final int INDEX_OF_7F030076_IN_ATTRS_0101000E_62 = 0xa;
    public static final int INDEX_OF_7F03013D_IN_ATTRS_01010034_7F03013D_3 = 0x1;
    public static final int INDEX_OF_010100AB_IN_ATTRS_01010034_41 = 0x2;
    public static final int INDEX_OF_7F030111_IN_ATTRS_0101020D_9 = 0x4;
    public static final int INDEX_OF_7F0300F7_IN_ATTRS_7F0300F1_10 = 0x5;
    public static final int INDEX_OF_7F030077_IN_ATTRS_0101000E_62 = 0xb;
    public static final int INDEX_OF_7F03013E_IN_ATTRS_01010034_7F03013D_3 = 0x2;
    public static final int INDEX_OF_0101011F_IN_ATTRS_01010034_41 = 0x3;
    public static final int INDEX_OF_7F030286_IN_ATTRS_0101020D_9 = 0x5;
    public static final int INDEX_OF_7F0300F8_IN_ATTRS_7F0300F1_10 = 0x6;
    public static final int INDEX_OF_7F030078_IN_ATTRS_0101000E_62 = 0xc;
    public static final int INDEX_OF_0101014F_IN_ATTRS_01010034_41 = 0x4;
    public static final int INDEX_OF_7F030374_IN_ATTRS_0101020D_9 = 0x6;
    public static final int INDEX_OF_7F0300F9_IN_ATTRS_7F0300F1_10 = 0x7;
    public static final int INDEX_OF_7F030079_IN_ATTRS_0101000E_62 = 0xd;
    public static final int INDEX_OF_010101E5_IN_ATTRS_01010034_41 = 0x5;
    /**
     * ATTRS_7F03005E_2 and ATTRS_7F03005E_1 start with the same id, 2130903134, and differ only in
     * length. This constant and INDEX_OF_7F03005E_IN_ATTRS_7F03005E_1 are both 0, but each is tied
     * to its own array by its suffix.
     */
    public static final int INDEX_OF_7F03005E_IN_ATTRS_7F03005E_2 = 0x0;
    public static final int INDEX_OF_7F030375_IN_ATTRS_0101020D_9 = 0x7;
    public static final int INDEX_OF_7F0300FA_IN_ATTRS_7F0300F1_10 = 0x8;
    public static final int INDEX_OF_7F0300FC_IN_ATTRS_0101000E_62 = 0xe;
    public static final int INDEX_OF_7F030095_IN_ATTRS_01010034_41 = 0x6;
    public static final int INDEX_OF_7F03005F_IN_ATTRS_7F03005E_2 = 0x1;
    public static final int INDEX_OF_7F030376_IN_ATTRS_0101020D_9 = 0x8;
    public static final int INDEX_OF_7F0300FB_IN_ATTRS_7F0300F1_10 = 0x9;
    public static final int INDEX_OF_7F0300FD_IN_ATTRS_0101000E_62 = 0xf;
    public static final int INDEX_OF_7F030096_IN_ATTRS_01010034_41 = 0x7;
    public static final int INDEX_OF_7F0300FE_IN_ATTRS_0101000E_62 = 0x10;
    public static final int INDEX_OF_7F030097_IN_ATTRS_01010034_41 = 0x8;
    public static final int INDEX_OF_010101B7_IN_ATTRS_010101B7_10 = 0x0;
    public static final int INDEX_OF_7F0300FF_IN_ATTRS_0101000E_62 = 0x11;
    public static final int INDEX_OF_7F030098_IN_ATTRS_01010034_41 = 0x9;
    public static final int INDEX_OF_7F03005E_IN_ATTRS_7F03005E_1 = 0x0;
    public static final int INDEX_OF_010101B8_IN_ATTRS_010101B7_10 = 0x1;
    public static final int INDEX_OF_7F030100_IN_ATTRS_0101000E_62 = 0x12;
    public static final int INDEX_OF_7F03009A_IN_ATTRS_01010034_41 = 0xa;
    public static final int INDEX_OF_010101B9_IN_ATTRS_010101B7_10 = 0x2;
    public static final int INDEX_OF_7F030101_IN_ATTRS_0101000E_62 = 0x13;
    public static final int INDEX_OF_7F03009B_IN_ATTRS_01010034_41 = 0xb;
    public static final int INDEX_OF_7F0301B8_IN_ATTRS_7F0301B8_2 = 0x0;
    public static final int INDEX_OF_010101BA_IN_ATTRS_010101B7_10 = 0x3;
    public static final int INDEX_OF_0101011F_IN_ATTRS_0101011F_8 = 0x0;
    public static final int INDEX_OF_7F030137_IN_ATTRS_0101000E_62 = 0x14;
    public static final int INDEX_OF_7F03009C_IN_ATTRS_01010034_41 = 0xc;
    public static final int INDEX_OF_7F03020A_IN_ATTRS_7F0301B8_2 = 0x1;
    public static final int INDEX_OF_7F0301A8_IN_ATTRS_010101B7_10 = 0x4;
    public static final int INDEX_OF_7F030029_IN_ATTRS_0101011F_8 = 0x1;
    public static final int INDEX_OF_7F030138_IN_ATTRS_0101000E_62 = 0x15;
    public static final int INDEX_OF_7F03009E_IN_ATTRS_01010034_41 = 0xd;
    public static final int INDEX_OF_7F0301B1_IN_ATTRS_010101B7_10 = 0x5;
    public static final int INDEX_OF_7F030035_IN_ATTRS_0101011F_8 = 0x2;
    public static final int INDEX_OF_7F030139_IN_ATTRS_0101000E_62 = 0x16;
    public static final int INDEX_OF_7F03009F_IN_ATTRS_01010034_41 = 0xe;
    public static final int INDEX_OF_7F0301B2_IN_ATTRS_010101B7_10 = 0x6;
    public static final int INDEX_OF_7F030052_IN_ATTRS_0101011F_8 = 0x3;
    public static final int INDEX_OF_7F03013A_IN_ATTRS_0101000E_62 = 0x17;
    public static final int INDEX_OF_7F030204_IN_ATTRS_7F030204_2 = 0x0;
    public static final int INDEX_OF_7F0300A0_IN_ATTRS_01010034_41 = 0xf;
    public static final int INDEX_OF_7F0301B9_IN_ATTRS_010101B7_10 = 0x7;
    public static final int INDEX_OF_7F030055_IN_ATTRS_0101011F_8 = 0x4;
    public static final int INDEX_OF_7F03013B_IN_ATTRS_0101000E_62 = 0x18;
    public static final int INDEX_OF_7F030205_IN_ATTRS_7F030204_2 = 0x1;
    public static final int INDEX_OF_7F0300A1_IN_ATTRS_01010034_41 = 0x10;
    public static final int INDEX_OF_01010109_IN_ATTRS_01010109_3 = 0x0;
    public static final int INDEX_OF_7F0301BA_IN_ATTRS_010101B7_10 = 0x8;
    public static final int INDEX_OF_7F030056_IN_ATTRS_0101011F_8 = 0x5;
    public static final int INDEX_OF_7F03013C_IN_ATTRS_0101000E_62 = 0x19;
    public static final int INDEX_OF_7F0300A2_IN_ATTRS_01010034_41 = 0x11;
    public static final int INDEX_OF_01010200_IN_ATTRS_01010109_3 = 0x1;
    public static final int INDEX_OF_7F0301BE_IN_ATTRS_010101B7_10 = 0x9;
    public static final int INDEX_OF_7F030134_IN_ATTRS_0101011F_8 = 0x6;
    public static final int INDEX_OF_7F030140_IN_ATTRS_0101000E_62 = 0x1a;
    public static final int INDEX_OF_7F0300A3_IN_ATTRS_01010034_41 = 0x12;
    public static final int INDEX_OF_7F03017E_IN_ATTRS_01010109_3 = 0x2;
    public static final int INDEX_OF_7F030231_IN_ATTRS_0101011F_8 = 0x7;
    public static final int INDEX_OF_7F030141_IN_ATTRS_0101000E_62 = 0x1b;
    public static final int INDEX_OF_7F0300A4_IN_ATTRS_01010034_41 = 0x13;
    public static final int INDEX_OF_7F030142_IN_ATTRS_0101000E_62 = 0x1c;
    public static final int INDEX_OF_7F0300A9_IN_ATTRS_01010034_41 = 0x14;
    public static final int INDEX_OF_7F030087_IN_ATTRS_7F030087_2 = 0x0;
    public static final int INDEX_OF_7F030143_IN_ATTRS_0101000E_62 = 0x1d;
    public static final int INDEX_OF_7F0300AA_IN_ATTRS_01010034_41 = 0x15;
    public static final int INDEX_OF_7F03035E_IN_ATTRS_7F030087_2 = 0x1;
    public static final int INDEX_OF_7F030144_IN_ATTRS_0101000E_62 = 0x1e;
    public static final int INDEX_OF_7F0300AB_IN_ATTRS_01010034_41 = 0x16;
    public static final int INDEX_OF_7F030145_IN_ATTRS_0101000E_62 = 0x1f;
    public static final int INDEX_OF_7F0300AD_IN_ATTRS_01010034_41 = 0x17;
    /**
     * The _COPY constants hold the same numbers, 0 and 1, as the plain ATTRS_7F030087_2 ones.
     * ATTRS_7F030087_2_COPY has the same elements but is a separate array object, so == between
     * the two arrays is false, and a write to one is not seen through the other.
     */
    public static final int INDEX_OF_7F030087_IN_ATTRS_7F030087_2_COPY = 0x0;
    public static final int INDEX_OF_7F030146_IN_ATTRS_0101000E_62 = 0x20;
    public static final int INDEX_OF_7F0300B6_IN_ATTRS_01010034_41 = 0x18;
    public static final int INDEX_OF_7F03035E_IN_ATTRS_7F030087_2_COPY = 0x1;
    public static final int INDEX_OF_7F030187_IN_ATTRS_0101000E_62 = 0x21;
    public static final int INDEX_OF_7F030055_IN_ATTRS_7F030055_12 = 0x0;
    public static final int INDEX_OF_7F0300B7_IN_ATTRS_01010034_41 = 0x19;
    public static final int INDEX_OF_7F030188_IN_ATTRS_0101000E_62 = 0x22;
    public static final int INDEX_OF_7F030134_IN_ATTRS_7F030055_12 = 0x1;
    public static final int INDEX_OF_7F0300B8_IN_ATTRS_01010034_41 = 0x1a;
    /**
     * ATTRS_7F0302B1_2 is {2130903729, 2130903732}, so 0x7F0302B4 (2130903040 + 692) is at 1.
     * ATTRS_7F0302B1_4 starts with the same two ids, but no INDEX_OF constant here names it.
     */
    public static final int INDEX_OF_7F0302B1_IN_ATTRS_7F0302B1_2 = 0x0;
    public static final int INDEX_OF_7F030189_IN_ATTRS_0101000E_62 = 0x23;
    public static final int INDEX_OF_7F0301A7_IN_ATTRS_7F030055_12 = 0x2;
    public static final int INDEX_OF_7F0300B9_IN_ATTRS_01010034_41 = 0x1b;
    public static final int INDEX_OF_7F0302B4_IN_ATTRS_7F0302B1_2 = 0x1;
    public static final int INDEX_OF_01010095_IN_ATTRS_01010095_16 = 0x0;
    public static final int INDEX_OF_7F03018A_IN_ATTRS_0101000E_62 = 0x24;
    /**
     * The values are written in decimal while the names use hex. Element 0, 2130903116, is
     * 0x7F03004C, and the array has 29 elements, which gives the name. Adding or removing an
     * element changes the length in the name and shifts each later position.
     */
    public static final int[] ATTRS_7F03004C_29 = { 2130903116, 2130903123, 2130903124, 2130903266, 2130903267, 2130903268, 2130903269, 2130903270, 2130903271, 2130903307, 2130903323, 2130903324, 2130903348, 2130903430, 2130903436, 2130903442, 2130903443, 2130903446, 2130903458, 2130903471, 2130903578, 2130903632, 2130903674, 2130903681, 2130903682, 2130903775, 2130903778, 2130903864, 2130903874 };
    public static final int[] ATTRS_010100B3_1 = { 16842931 };
    public static final int[] ATTRS_0101013F_1 = { 16843071 };
    /**
     * Zero elements: a loop over it runs zero times, and any index read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_EMPTY = {  };
    /**
     * Same first id as ATTRS_7F03004C_29 but only six elements. From element 2 on, the two arrays
     * hold different ids, so positions in one do not carry over to the other.
     */
    public static final int[] ATTRS_7F03004C_6 = { 2130903116, 2130903123, 2130903229, 2130903430, 2130903778, 2130903874 };
    public static final int[] ATTRS_7F030147_2 = { 2130903367, 2130903459 };
    public static final int[] ATTRS_010100F2_8 = { 16842994, 2130903170, 2130903171, 2130903567, 2130903568, 2130903629, 2130903739, 2130903741 };
    public static final int[] ATTRS_0101011C_6 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] ATTRS_010100D0_2 = { 16842960, 16843161 };
    public static final int[] ATTRS_01010199_4 = { 16843161, 16843849, 16843850, 16843851 };
    public static final int[] ATTRS_010100D4_8 = { 16842964, 16843919, 16844096, 2130903348, 2130903368, 2130903558, 2130903559, 2130903769 };
    public static final int[] ATTRS_7F0302D3_4 = { 2130903763, 2130903764, 2130903766, 2130903767 };
    public static final int[] ATTRS_7F030204_2 = { 2130903556, 2130903557 };
    public static final int[] ATTRS_01010119_4 = { 16843033, 2130903754, 2130903862, 2130903863 };
    public static final int[] ATTRS_01010142_4 = { 16843074, 2130903859, 2130903860, 2130903861 };
    public static final int[] ATTRS_01010034_0101016D_7 = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    public static final int[] ATTRS_01010034_21 = { 16842804, 2130903110, 2130903111, 2130903112, 2130903113, 2130903114, 2130903332, 2130903333, 2130903334, 2130903335, 2130903337, 2130903338, 2130903339, 2130903340, 2130903390, 2130903412, 2130903420, 2130903492, 2130903561, 2130903817, 2130903845 };
    /**
     * The longest array here, with 125 elements. Its first two ids are in the 0x0101 range and the
     * remaining 123 are in the 0x7F03 range.
     */
    public static final int[] ATTRS_01010057_125 = { 16842839, 16842926, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903075, 2130903076, 2130903077, 2130903078, 2130903079, 2130903083, 2130903084, 2130903085, 2130903086, 2130903087, 2130903109, 2130903146, 2130903163, 2130903164, 2130903165, 2130903166, 2130903167, 2130903173, 2130903174, 2130903186, 2130903193, 2130903235, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240, 2130903241, 2130903248, 2130903249, 2130903256, 2130903279, 2130903320, 2130903321, 2130903322, 2130903325, 2130903327, 2130903342, 2130903343, 2130903345, 2130903346, 2130903347, 2130903442, 2130903457, 2130903563, 2130903564, 2130903565, 2130903566, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903652, 2130903653, 2130903654, 2130903673, 2130903675, 2130903685, 2130903687, 2130903688, 2130903689, 2130903706, 2130903707, 2130903708, 2130903709, 2130903751, 2130903752, 2130903785, 2130903828, 2130903830, 2130903831, 2130903832, 2130903834, 2130903835, 2130903836, 2130903837, 2130903840, 2130903841, 2130903876, 2130903877, 2130903878, 2130903879, 2130903905, 2130903914, 2130903915, 2130903916, 2130903917, 2130903918, 2130903919, 2130903920, 2130903921, 2130903922, 2130903923 };
    public static final int[] ATTRS_7F03004D_7 = { 2130903117, 2130903127, 2130903129, 2130903444, 2130903603, 2130903635, 2130903904 };
    public static final int[] ATTRS_7F030055_11 = { 2130903125, 2130903348, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903437, 2130903646, 2130903648, 2130903649 };
    /**
     * Shares its first two ids, 2130903125 and 2130903348, with ATTRS_7F030055_11 and then
     * diverges. The INDEX_OF_*_IN_ATTRS_7F030055_12 constants are for this 12-element array only.
     */
    public static final int[] ATTRS_7F030055_12 = { 2130903125, 2130903348, 2130903463, 2130903466, 2130903468, 2130903469, 2130903472, 2130903484, 2130903485, 2130903486, 2130903491, 2130903610 };
    public static final int[] ATTRS_01010440_13 = { 16843840, 2130903125, 2130903136, 2130903137, 2130903138, 2130903139, 2130903140, 2130903142, 2130903143, 2130903144, 2130903425, 2130903729, 2130903732 };
    public static final int[] ATTRS_7F030030_1 = { 2130903088 };
    public static final int[] ATTRS_0101013F_13 = { 16843071, 16843072, 2130903177, 2130903178, 2130903179, 2130903181, 2130903182, 2130903183, 2130903272, 2130903273, 2130903274, 2130903275, 2130903276 };
    /**
     * Its first six ids are in the 0x0101 range and the rest are in the 0x7F03 range. So
     * INDEX_OF_010100AB_IN_ATTRS_01010034_41 is 2 and INDEX_OF_7F0300BA_IN_ATTRS_01010034_41 is 28
     * (0x1c).
     */
    public static final int[] ATTRS_01010034_41 = { 16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903189, 2130903190, 2130903191, 2130903192, 2130903194, 2130903195, 2130903196, 2130903198, 2130903199, 2130903200, 2130903201, 2130903202, 2130903203, 2130903204, 2130903209, 2130903210, 2130903211, 2130903213, 2130903222, 2130903223, 2130903224, 2130903225, 2130903226, 2130903227, 2130903228, 2130903359, 2130903435, 2130903447, 2130903451, 2130903696, 2130903729, 2130903732, 2130903736, 2130903842, 2130903846 };
    public static final int[] ATTRS_7F030094_7 = { 2130903188, 2130903205, 2130903206, 2130903207, 2130903710, 2130903742, 2130903743 };
    public static final int[] ATTRS_7F0300C0_17 = { 2130903232, 2130903233, 2130903277, 2130903369, 2130903370, 2130903371, 2130903372, 2130903373, 2130903374, 2130903375, 2130903606, 2130903701, 2130903703, 2130903770, 2130903864, 2130903865, 2130903875 };
    public static final int[] ATTRS_7F0301CC_2 = { 2130903500, 2130903501 };
    public static final int[] ATTRS_010101A5_3 = { 16843173, 16843551, 2130903089 };
    public static final int[] ATTRS_01010107_4 = { 16843015, 2130903168, 2130903175, 2130903176 };
    public static final int[] ATTRS_7F0301C0_2 = { 2130903488, 2130903768 };
    public static final int[] ATTRS_010100B3_7 = { 16842931, 2130903497, 2130903498, 2130903499, 2130903544, 2130903553, 2130903554 };
    public static final int[] ATTRS_7F030042_8 = { 2130903106, 2130903107, 2130903130, 2130903234, 2130903336, 2130903424, 2130903750, 2130903849 };
    public static final int[] ATTRS_7F030134_5 = { 2130903348, 2130903376, 2130903435, 2130903736, 2130903740 };
    public static final int[] ATTRS_7F03005E_2 = { 2130903134, 2130903135 };
    public static final int[] ATTRS_0101000E_17 = { 16842766, 2130903125, 2130903126, 2130903145, 2130903348, 2130903359, 2130903383, 2130903384, 2130903435, 2130903445, 2130903605, 2130903680, 2130903696, 2130903729, 2130903732, 2130903736, 2130903901 };
    public static final int[] ATTRS_7F03005E_1 = { 2130903134 };
    public static final int[] ATTRS_7F0301B8_2 = { 2130903480, 2130903562 };
    public static final int[] ATTRS_7F030175_6 = { 2130903413, 2130903414, 2130903415, 2130903416, 2130903417, 2130903418 };
    public static final int[] ATTRS_01010532_10 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903411, 2130903419, 2130903420, 2130903421, 2130903900 };
    public static final int[] ATTRS_01010109_3 = { 16843017, 16843264, 2130903422 };
    public static final int[] ATTRS_0101019D_12 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int[] ATTRS_010101A5_2 = { 16843173, 16844052 };
    public static final int[] ATTRS_7F03025E_3 = { 2130903646, 2130903648, 2130903649 };
    public static final int[] ATTRS_010100AF_9 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130903324, 2130903326, 2130903609, 2130903735 };
    public static final int[] ATTRS_010100B3_4 = { 16842931, 16842996, 16842997, 16843137 };
    public static final int[] ATTRS_010102AC_2 = { 16843436, 16843437 };
    public static final int[] ATTRS_7F03004E_4 = { 2130903118, 2130903119, 2130903120, 2130903121 };
    public static final int[] ATTRS_7F03021C_5 = { 2130903580, 2130903581, 2130903582, 2130903583, 2130903584 };
    public static final int[] ATTRS_01010220_1 = { 16843296 };
    /**
     * Each INDEX_OF_*_IN_ATTRS_010100D4_010101B7_21 constant indexes this array.
     * ATTRS_010100D4_010100DD_21 has the same first id and length, but its elements from 1 on
     * differ.
     */
    public static final int[] ATTRS_010100D4_010101B7_21 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903125, 2130903126, 2130903286, 2130903348, 2130903446, 2130903448, 2130903449, 2130903450, 2130903452, 2130903453, 2130903696, 2130903729, 2130903732, 2130903771, 2130903772 };
    public static final int[] ATTRS_7F030093_3 = { 2130903187, 2130903710, 2130903743 };
    public static final int[] ATTRS_0101020D_9 = { 16843277, 2130903310, 2130903311, 2130903312, 2130903313, 2130903686, 2130903924, 2130903925, 2130903926 };
    public static final int[] ATTRS_010101B7_10 = { 16843191, 16843192, 16843193, 16843194, 2130903464, 2130903473, 2130903474, 2130903481, 2130903482, 2130903486 };
    public static final int[] ATTRS_010101E5_10 = { 16843237, 2130903180, 2130903189, 2130903191, 2130903696, 2130903729, 2130903732, 2130903765, 2130903771, 2130903772 };
    public static final int[] ATTRS_7F030087_2 = { 2130903175, 2130903902 };
    /**
     * Same six... no: same two elements as ATTRS_7F030087_2, held in a distinct array object. It
     * is indexed by the INDEX_OF_*_IN_ATTRS_7F030087_2_COPY constants.
     */
    public static final int[] ATTRS_7F030087_2_COPY = { 2130903175, 2130903902 };
    public static final int[] ATTRS_7F0302B1_2 = { 2130903729, 2130903732 };
    public static final int[] ATTRS_0101057F_2 = { 16844159, 2130903561 };
    /**
     * Worked shift: ATTRS_0101057F_2 is {16844159, 2130903561}, and this array is {16842804,
     * 16844159, 2130903561}. So 0x0101057F moves from 0 to 1, and 0x7F030209 moves from 1 to 2.
     */
    public static final int[] ATTRS_01010034_0101057F_3 = { 16842804, 16844159, 2130903561 };
    public static final int[] ATTRS_0101000E_6 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    public static final int[] ATTRS_01010002_23 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903062, 2130903080, 2130903082, 2130903090, 2130903265, 2130903452, 2130903453, 2130903636, 2130903734, 2130903881 };
    public static final int[] ATTRS_010100AE_9 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903679, 2130903773 };
    public static final int[] ATTRS_010100D4_010100DD_21 = { 16842964, 16842973, 16843039, 2130903348, 2130903429, 2130903463, 2130903465, 2130903467, 2130903468, 2130903469, 2130903470, 2130903473, 2130903474, 2130903475, 2130903476, 2130903477, 2130903478, 2130903479, 2130903483, 2130903486, 2130903610 };
    public static final int[] ATTRS_01010176_3 = { 16843126, 16843465, 2130903643 };
    public static final int[] ATTRS_7F0302D2_1 = { 2130903762 };
    public static final int[] ATTRS_7F03035F_1 = { 2130903903 };
    public static final int[] ATTRS_7F03025D_2 = { 2130903645, 2130903651 };
    public static final int[] ATTRS_010100C4_12 = { 16842948, 16842987, 16842993, 2130903385, 2130903386, 2130903387, 2130903388, 2130903389, 2130903496, 2130903695, 2130903749, 2130903755 };
    public static final int[] ATTRS_7F0301A4_1 = { 2130903460 };
    public static final int[] ATTRS_7F030065_1 = { 2130903141 };
    public static final int[] ATTRS_010100DA_17 = { 16842970, 16843039, 16843296, 16843364, 2130903222, 2130903257, 2130903315, 2130903426, 2130903454, 2130903493, 2130903683, 2130903684, 2130903704, 2130903705, 2130903774, 2130903782, 2130903907 };
    public static final int[] ATTRS_7F0300F1_10 = { 2130903281, 2130903282, 2130903283, 2130903284, 2130903285, 2130903287, 2130903288, 2130903289, 2130903290, 2130903291 };
    public static final int[] ATTRS_7F0302B1_4 = { 2130903729, 2130903732, 2130903771, 2130903772 };
    public static final int[] ATTRS_0101000E_19 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130903427, 2130903428, 2130903489, 2130903490, 2130903850, 2130903851, 2130903852, 2130903856, 2130903857, 2130903858, 2130903886, 2130903887, 2130903888, 2130903889 };
    public static final int[] ATTRS_7F0302C2_3 = { 2130903746, 2130903747, 2130903748 };
    public static final int[] ATTRS_0101011F_8 = { 16843039, 2130903081, 2130903093, 2130903122, 2130903125, 2130903126, 2130903348, 2130903601 };
    public static final int[] ATTRS_010100B2_5 = { 16842930, 16843126, 16843131, 16843362, 2130903674 };
    /**
     * Element-for-element equal to ATTRS_0101011C_6, but a separate array object. Arrays.equals is
     * true for the two, while == is false.
     */
    public static final int[] ATTRS_0101011C_6_COPY = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] ATTRS_01010199_1 = { 16843161 };
    public static final int[] ATTRS_01010124_14 = { 16843044, 16843045, 16843074, 2130903738, 2130903753, 2130903783, 2130903784, 2130903786, 2130903853, 2130903854, 2130903855, 2130903885, 2130903890, 2130903891 };
    public static final int[] ATTRS_7F03035E_1 = { 2130903902 };
    public static final int[] ATTRS_01010002_3 = { 16842754, 16842994, 16843087 };
    public static final int[] ATTRS_7F0302EB_25 = { 2130903787, 2130903788, 2130903789, 2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798, 2130903799, 2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903806, 2130903807, 2130903808, 2130903810, 2130903811, 2130903812 };
    /**
     * Holds twelve ids from the 0x0101 range at positions 0 to 11, then four from the 0x7F03 range
     * at 12 to 15. The TEXT_APPEARANCE field above the alias block refers to this same array
     * object, not to a copy.
     */
    public static final int[] ATTRS_01010095_16 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903412, 2130903420, 2130903817, 2130903845 };
    public static final int[] ATTRS_7F030323_1 = { 2130903843 };
    /**
     * Holds 62 elements, and the INDEX_OF_*_IN_ATTRS_0101000E_62 constants reach up to 0x3d (61),
     * its last position.
     */
    public static final int[] ATTRS_0101000E_62 = { 16842766, 16842906, 16843088, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155, 2130903156, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903292, 2130903293, 2130903294, 2130903295, 2130903296, 2130903297, 2130903351, 2130903352, 2130903353, 2130903354, 2130903355, 2130903356, 2130903360, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903366, 2130903431, 2130903432, 2130903433, 2130903434, 2130903438, 2130903439, 2130903440, 2130903441, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903668, 2130903669, 2130903670, 2130903676, 2130903677, 2130903678, 2130903729, 2130903732, 2130903757, 2130903758, 2130903759, 2130903760, 2130903761, 2130903779, 2130903780, 2130903781 };
    public static final int[] ATTRS_01010034_7F03013D_3 = { 16842804, 2130903357, 2130903358 };
    public static final int[] ATTRS_010100AF_30 = { 16842927, 16843072, 2130903169, 2130903230, 2130903231, 2130903266, 2130903267, 2130903268, 2130903269, 2130903270, 2130903271, 2130903578, 2130903579, 2130903602, 2130903610, 2130903630, 2130903631, 2130903674, 2130903775, 2130903776, 2130903777, 2130903864, 2130903866, 2130903867, 2130903868, 2130903869, 2130903870, 2130903871, 2130903872, 2130903873 };
    public static final int[] ATTRS_01010034_010100D5_7 = { 16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903125 };
    public static final int[] ATTRS_01010000_5 = { 16842752, 16842970, 2130903647, 2130903650, 2130903847 };
    public static final int[] ATTRS_010100D4_3 = { 16842964, 2130903125, 2130903126 };
    public static final int[] ATTRS_010100C4_1 = { 16842948 };
    public static final int[] ATTRS_010100D0_3 = { 16842960, 16842994, 16842995 };
    /**
     * The TextAppearance styleable that ui.text.TextAppearance reads, and its positions. The app attr
     * ids it holds, 0x7F030174 (fontFamily) and 0x7F030309 (textAllCaps), are pinned in
     * res/values/public.xml.
     */
    public static final int[] TEXT_APPEARANCE = ATTRS_01010095_16;
    /**
     * Each TEXT_APPEARANCE_* constant is set from another constant variable, so it is a
     * compile-time constant too and is copied into callers. Changing the INDEX_OF value it reads
     * means recompiling those callers. Trace: index 0 of TEXT_APPEARANCE is 16842901, which is
     * 0x01010095.
     */
    public static final int TEXT_APPEARANCE_TEXT_SIZE = INDEX_OF_01010095_IN_ATTRS_01010095_16;
    /**
     * Index 1 of TEXT_APPEARANCE is 16842902, which is 0x01010096.
     */
    public static final int TEXT_APPEARANCE_TYPEFACE = INDEX_OF_01010096_IN_ATTRS_01010095_16;
    public static final int TEXT_APPEARANCE_TEXT_STYLE = INDEX_OF_01010097_IN_ATTRS_01010095_16;
    /**
     * Index 3 holds 16842904 (0x01010098). The same id is also at 1 in ATTRS_01010034_41, so the
     * value 1 would be wrong here.
     */
    public static final int TEXT_APPEARANCE_TEXT_COLOR = INDEX_OF_01010098_IN_ATTRS_01010095_16;
    /**
     * Index 4 holds 16842906 (0x0101009A). The text color entry sits at 3, so this hint slot and
     * the link slot at 5 come after it.
     */
    public static final int TEXT_APPEARANCE_TEXT_COLOR_HINT = INDEX_OF_0101009A_IN_ATTRS_01010095_16;
    public static final int TEXT_APPEARANCE_TEXT_COLOR_LINK = INDEX_OF_0101009B_IN_ATTRS_01010095_16;
    /**
     * The four shadow positions are consecutive, 6 to 9, and hold 16843105 to 16843108 (0x01010161
     * to 0x01010164). An id put between them would shift all four.
     */
    public static final int TEXT_APPEARANCE_SHADOW_COLOR = INDEX_OF_01010161_IN_ATTRS_01010095_16;
    public static final int TEXT_APPEARANCE_SHADOW_DX = INDEX_OF_01010162_IN_ATTRS_01010095_16;
    public static final int TEXT_APPEARANCE_SHADOW_DY = INDEX_OF_01010163_IN_ATTRS_01010095_16;
    public static final int TEXT_APPEARANCE_SHADOW_RADIUS = INDEX_OF_01010164_IN_ATTRS_01010095_16;
    /**
     * Index 10 holds 16843692, which is 0x010103AC. Index 11 (16844165) follows it and has no
     * TEXT_APPEARANCE name.
     */
    public static final int TEXT_APPEARANCE_FALLBACK_FONT_FAMILY = INDEX_OF_010103AC_IN_ATTRS_01010095_16;
    /**
     * 12, the first 0x7F03-range slot in TEXT_APPEARANCE. It holds 2130903412.
     */
    public static final int TEXT_APPEARANCE_FONT_FAMILY = INDEX_OF_7F030174_IN_ATTRS_01010095_16;
    /**
     * 14 holds 2130903817. The slots at 13 and 15, which hold 2130903420 and 2130903845, have no
     * TEXT_APPEARANCE name.
     */
    public static final int TEXT_APPEARANCE_TEXT_ALL_CAPS = INDEX_OF_7F030309_IN_ATTRS_01010095_16;
}
