/*
 * Holds fixed tables of integer ids as public int arrays ATTRS_1 through ATTRS_71, together with
 * int constants that name positions inside some of those arrays. A caller picks an array and reads
 * one element with the constant that carries the same array number; for example,
 * ATTRS_4[ATTRS_4_INDEX_2] yields 0x7f04005e. Everything is static and there are no methods; the
 * class is abstract, so it cannot be instantiated directly, and warnings are suppressed for all of
 * it. An index constant is only meaningful for its own array, because the same id often sits at
 * different positions in different arrays.
 */
package app.resources;

/**
 * Attribute id sets and the positions of single attributes within them. Each
 * {@code ATTRS_n_INDEX_i} constant is an index into the {@code ATTRS_n} array.
 */
@SuppressWarnings("all")
public abstract class ResourceIds {
  /**
   * Each ATTRS_n_INDEX_i constant holds the value i from its own name. The constant exists to tie
   * that position to array n. These are static final ints with literal initializers, so Java
   * treats them as compile-time constants and copies them into calling classes. Changing one here
   * therefore requires recompiling every caller. ATTRS_1 has nine elements, and these nine
   * constants name each position, 0 through 8.
   */
  public static final int ATTRS_1_INDEX_0=0;
  public static final int ATTRS_1_INDEX_1=1;
  public static final int ATTRS_1_INDEX_2=2;
  public static final int ATTRS_1_INDEX_3=3;
  /**
   * Worked example: ATTRS_1[ATTRS_1_INDEX_4] reads ATTRS_1[4], which is 0x7f040221. Position 3
   * holds 0x7f040202, which is also the third element of ATTRS_6.
   */
  public static final int ATTRS_1_INDEX_4=4;
  public static final int ATTRS_1_INDEX_5=5;
  public static final int ATTRS_1_INDEX_6=6;
  public static final int ATTRS_1_INDEX_7=7;
  public static final int ATTRS_1_INDEX_8=8;
  /**
   * ATTRS_3 has exactly three elements, so these three constants cover it completely. Any index of
   * 3 or above would throw ArrayIndexOutOfBoundsException.
   */
  public static final int ATTRS_3_INDEX_0=0;
  public static final int ATTRS_3_INDEX_1=1;
  public static final int ATTRS_3_INDEX_2=2;
  /**
   * ATTRS_4 has 28 elements, and every position from 0 to 27 is named here. If an element is ever
   * inserted into the array, each constant at or after that point must grow by one. Otherwise it
   * silently reads the neighbouring id.
   */
  public static final int ATTRS_4_INDEX_0=0;
  public static final int ATTRS_4_INDEX_1=1;
  public static final int ATTRS_4_INDEX_2=2;
  public static final int ATTRS_4_INDEX_3=3;
  public static final int ATTRS_4_INDEX_4=4;
  public static final int ATTRS_4_INDEX_5=5;
  public static final int ATTRS_4_INDEX_6=6;
  public static final int ATTRS_4_INDEX_7=7;
  public static final int ATTRS_4_INDEX_8=8;
  public static final int ATTRS_4_INDEX_9=9;
  public static final int ATTRS_4_INDEX_10=10;
  public static final int ATTRS_4_INDEX_11=11;
  public static final int ATTRS_4_INDEX_12=12;
  public static final int ATTRS_4_INDEX_13=13;
  public static final int ATTRS_4_INDEX_14=14;
  public static final int ATTRS_4_INDEX_15=15;
  public static final int ATTRS_4_INDEX_16=16;
  public static final int ATTRS_4_INDEX_17=17;
  public static final int ATTRS_4_INDEX_18=18;
  public static final int ATTRS_4_INDEX_19=19;
  public static final int ATTRS_4_INDEX_20=20;
  public static final int ATTRS_4_INDEX_21=21;
  public static final int ATTRS_4_INDEX_22=22;
  public static final int ATTRS_4_INDEX_23=23;
  public static final int ATTRS_4_INDEX_24=24;
  public static final int ATTRS_4_INDEX_25=25;
  public static final int ATTRS_4_INDEX_26=26;
  public static final int ATTRS_4_INDEX_27=27;
  /**
   * ATTRS_8 has 25 elements, but this run names positions 0 to 22 and then 24. No constant is
   * declared for position 23, which holds 0x7f0404bb.
   */
  public static final int ATTRS_8_INDEX_0=0;
  public static final int ATTRS_8_INDEX_1=1;
  public static final int ATTRS_8_INDEX_2=2;
  public static final int ATTRS_8_INDEX_3=3;
  public static final int ATTRS_8_INDEX_4=4;
  public static final int ATTRS_8_INDEX_5=5;
  public static final int ATTRS_8_INDEX_6=6;
  public static final int ATTRS_8_INDEX_7=7;
  public static final int ATTRS_8_INDEX_8=8;
  public static final int ATTRS_8_INDEX_9=9;
  public static final int ATTRS_8_INDEX_10=10;
  public static final int ATTRS_8_INDEX_11=11;
  public static final int ATTRS_8_INDEX_12=12;
  public static final int ATTRS_8_INDEX_13=13;
  public static final int ATTRS_8_INDEX_14=14;
  public static final int ATTRS_8_INDEX_15=15;
  public static final int ATTRS_8_INDEX_16=16;
  public static final int ATTRS_8_INDEX_17=17;
  public static final int ATTRS_8_INDEX_18=18;
  public static final int ATTRS_8_INDEX_19=19;
  public static final int ATTRS_8_INDEX_20=20;
  public static final int ATTRS_8_INDEX_21=21;
  public static final int ATTRS_8_INDEX_22=22;
  /**
   * ATTRS_8_INDEX_24 reaches the last element, 0x7f0404c7. The skipped position 23 shows that the
   * constants need not be contiguous, so a caller cannot infer a constant's existence from the
   * array length.
   */
  public static final int ATTRS_8_INDEX_24=24;
  /**
   * ATTRS_9 holds eleven elements, but only position 0, value 0x7f0400b5, gets a name.
   */
  public static final int ATTRS_9_INDEX_0=0;
  /**
   * ATTRS_10 has 42 elements, positions 0 to 41. Positions 2 (0x01010098) and 38 (0x7f0404bb) have
   * no constant; every other position has one.
   */
  public static final int ATTRS_10_INDEX_0=0;
  public static final int ATTRS_10_INDEX_1=1;
  /**
   * The numbering jumps from 1 to 3 here because position 2 is left unnamed, not because the array
   * skips a slot.
   */
  public static final int ATTRS_10_INDEX_3=3;
  public static final int ATTRS_10_INDEX_4=4;
  public static final int ATTRS_10_INDEX_5=5;
  public static final int ATTRS_10_INDEX_6=6;
  public static final int ATTRS_10_INDEX_7=7;
  public static final int ATTRS_10_INDEX_8=8;
  public static final int ATTRS_10_INDEX_9=9;
  public static final int ATTRS_10_INDEX_10=10;
  public static final int ATTRS_10_INDEX_11=11;
  public static final int ATTRS_10_INDEX_12=12;
  public static final int ATTRS_10_INDEX_13=13;
  public static final int ATTRS_10_INDEX_14=14;
  public static final int ATTRS_10_INDEX_15=15;
  public static final int ATTRS_10_INDEX_16=16;
  public static final int ATTRS_10_INDEX_17=17;
  public static final int ATTRS_10_INDEX_18=18;
  public static final int ATTRS_10_INDEX_19=19;
  public static final int ATTRS_10_INDEX_20=20;
  public static final int ATTRS_10_INDEX_21=21;
  public static final int ATTRS_10_INDEX_22=22;
  public static final int ATTRS_10_INDEX_23=23;
  public static final int ATTRS_10_INDEX_24=24;
  public static final int ATTRS_10_INDEX_25=25;
  public static final int ATTRS_10_INDEX_26=26;
  public static final int ATTRS_10_INDEX_27=27;
  public static final int ATTRS_10_INDEX_28=28;
  public static final int ATTRS_10_INDEX_29=29;
  public static final int ATTRS_10_INDEX_30=30;
  public static final int ATTRS_10_INDEX_31=31;
  public static final int ATTRS_10_INDEX_32=32;
  public static final int ATTRS_10_INDEX_33=33;
  public static final int ATTRS_10_INDEX_34=34;
  public static final int ATTRS_10_INDEX_35=35;
  public static final int ATTRS_10_INDEX_36=36;
  public static final int ATTRS_10_INDEX_37=37;
  /**
   * Worked example: ATTRS_10_INDEX_37 reads 0x7f0404b0, the same id found at ATTRS_8[22]. Using
   * ATTRS_10_INDEX_37 on ATTRS_8 would instead return 0x7f0404c7, or fail on shorter arrays. This
   * is why the array number in a constant's name must match the array being read.
   */
  public static final int ATTRS_10_INDEX_39=39;
  public static final int ATTRS_10_INDEX_40=40;
  public static final int ATTRS_10_INDEX_41=41;
  /**
   * ATTRS_13 has two elements, and both are named.
   */
  public static final int ATTRS_13_INDEX_0=0;
  public static final int ATTRS_13_INDEX_1=1;
  /**
   * ATTRS_14 has three elements, all named. ATTRS_14[1] is 0x7f0403bc, which is also the only
   * element of ATTRS_52.
   */
  public static final int ATTRS_14_INDEX_0=0;
  public static final int ATTRS_14_INDEX_1=1;
  public static final int ATTRS_14_INDEX_2=2;
  /**
   * ATTRS_19 has two elements; its first, 0x7f040076, is also the whole of ATTRS_21.
   */
  public static final int ATTRS_19_INDEX_0=0;
  public static final int ATTRS_19_INDEX_1=1;
  /**
   * ATTRS_20 has 17 elements. Positions 13 (0x7f0404b0) and 14 (0x7f0404bb) are not named, so the
   * run goes from 12 straight to 15.
   */
  public static final int ATTRS_20_INDEX_0=0;
  public static final int ATTRS_20_INDEX_1=1;
  public static final int ATTRS_20_INDEX_2=2;
  public static final int ATTRS_20_INDEX_3=3;
  public static final int ATTRS_20_INDEX_4=4;
  public static final int ATTRS_20_INDEX_5=5;
  public static final int ATTRS_20_INDEX_6=6;
  public static final int ATTRS_20_INDEX_7=7;
  public static final int ATTRS_20_INDEX_8=8;
  public static final int ATTRS_20_INDEX_9=9;
  public static final int ATTRS_20_INDEX_10=10;
  public static final int ATTRS_20_INDEX_11=11;
  public static final int ATTRS_20_INDEX_12=12;
  /**
   * Worked example: ATTRS_20[ATTRS_20_INDEX_15] is 0x7f0404d0, and INDEX_16 reaches the last
   * element, 0x7f040605.
   */
  public static final int ATTRS_20_INDEX_15=15;
  public static final int ATTRS_20_INDEX_16=16;
  /**
   * ATTRS_21 has a single element, so 0 is its only valid index.
   */
  public static final int ATTRS_21_INDEX_0=0;
  /**
   * ATTRS_24 has three elements: two with the 0x0101 prefix followed by 0x7f040298. All three are
   * named.
   */
  public static final int ATTRS_24_INDEX_0=0;
  public static final int ATTRS_24_INDEX_1=1;
  public static final int ATTRS_24_INDEX_2=2;
  /**
   * ATTRS_30 has seven elements, and constants 0 to 6 name each one.
   */
  public static final int ATTRS_30_INDEX_0=0;
  public static final int ATTRS_30_INDEX_1=1;
  public static final int ATTRS_30_INDEX_2=2;
  public static final int ATTRS_30_INDEX_3=3;
  public static final int ATTRS_30_INDEX_4=4;
  public static final int ATTRS_30_INDEX_5=5;
  public static final int ATTRS_30_INDEX_6=6;
  /**
   * ATTRS_31 has 24 elements. Only position 20 is left unnamed; it holds 0x7f0404bb, and position
   * 19 holds 0x7f0404b0.
   */
  public static final int ATTRS_31_INDEX_0=0;
  public static final int ATTRS_31_INDEX_1=1;
  public static final int ATTRS_31_INDEX_2=2;
  public static final int ATTRS_31_INDEX_3=3;
  public static final int ATTRS_31_INDEX_4=4;
  public static final int ATTRS_31_INDEX_5=5;
  public static final int ATTRS_31_INDEX_6=6;
  public static final int ATTRS_31_INDEX_7=7;
  public static final int ATTRS_31_INDEX_8=8;
  public static final int ATTRS_31_INDEX_9=9;
  public static final int ATTRS_31_INDEX_10=10;
  public static final int ATTRS_31_INDEX_11=11;
  public static final int ATTRS_31_INDEX_12=12;
  public static final int ATTRS_31_INDEX_13=13;
  public static final int ATTRS_31_INDEX_14=14;
  public static final int ATTRS_31_INDEX_15=15;
  public static final int ATTRS_31_INDEX_16=16;
  public static final int ATTRS_31_INDEX_17=17;
  public static final int ATTRS_31_INDEX_18=18;
  public static final int ATTRS_31_INDEX_19=19;
  /**
   * After the gap, ATTRS_31_INDEX_21 reads 0x7f040513 and INDEX_23 reads the final element,
   * 0x7f0405cf.
   */
  public static final int ATTRS_31_INDEX_21=21;
  public static final int ATTRS_31_INDEX_22=22;
  public static final int ATTRS_31_INDEX_23=23;
  /**
   * ATTRS_32 has six elements, all named.
   */
  public static final int ATTRS_32_INDEX_0=0;
  public static final int ATTRS_32_INDEX_1=1;
  public static final int ATTRS_32_INDEX_2=2;
  public static final int ATTRS_32_INDEX_3=3;
  public static final int ATTRS_32_INDEX_4=4;
  public static final int ATTRS_32_INDEX_5=5;
  /**
   * ATTRS_33 has eight elements, but only positions 0, 2, 4 and 7 are named. For example, INDEX_7
   * reads the last element, 0x7f0404e9, and INDEX_4 reads 0x7f0404ad.
   */
  public static final int ATTRS_33_INDEX_0=0;
  public static final int ATTRS_33_INDEX_2=2;
  public static final int ATTRS_33_INDEX_4=4;
  public static final int ATTRS_33_INDEX_7=7;
  /**
   * This run starts at 1. ATTRS_34[0], which is 0x0101020d, and ATTRS_34[6], which is 0x7f040431,
   * have no constants; the other nine of the eleven positions do.
   */
  public static final int ATTRS_34_INDEX_1=1;
  public static final int ATTRS_34_INDEX_2=2;
  public static final int ATTRS_34_INDEX_3=3;
  public static final int ATTRS_34_INDEX_4=4;
  public static final int ATTRS_34_INDEX_5=5;
  public static final int ATTRS_34_INDEX_7=7;
  public static final int ATTRS_34_INDEX_8=8;
  public static final int ATTRS_34_INDEX_9=9;
  public static final int ATTRS_34_INDEX_10=10;
  /**
   * ATTRS_35 has ten elements, and constants 0 to 9 cover them all. Its first four values equal
   * ATTRS_31 positions 2 to 5, so the same ids again sit at different indexes.
   */
  public static final int ATTRS_35_INDEX_0=0;
  public static final int ATTRS_35_INDEX_1=1;
  public static final int ATTRS_35_INDEX_2=2;
  public static final int ATTRS_35_INDEX_3=3;
  public static final int ATTRS_35_INDEX_4=4;
  public static final int ATTRS_35_INDEX_5=5;
  public static final int ATTRS_35_INDEX_6=6;
  public static final int ATTRS_35_INDEX_7=7;
  public static final int ATTRS_35_INDEX_8=8;
  public static final int ATTRS_35_INDEX_9=9;
  /**
   * ATTRS_37 has eleven elements, with position 5 unnamed. ATTRS_37[5] (0x7f0400ab) and
   * ATTRS_37[10] (0x7f040608) form ATTRS_40 in the same order, but there they are at positions 0
   * and 1.
   */
  public static final int ATTRS_37_INDEX_0=0;
  public static final int ATTRS_37_INDEX_1=1;
  public static final int ATTRS_37_INDEX_2=2;
  public static final int ATTRS_37_INDEX_3=3;
  public static final int ATTRS_37_INDEX_4=4;
  public static final int ATTRS_37_INDEX_6=6;
  public static final int ATTRS_37_INDEX_7=7;
  public static final int ATTRS_37_INDEX_8=8;
  public static final int ATTRS_37_INDEX_9=9;
  public static final int ATTRS_37_INDEX_10=10;
  /**
   * ATTRS_39 has five elements. Constants name positions 0 to 3 only, so the last element,
   * 0x7f040320, has no name.
   */
  public static final int ATTRS_39_INDEX_0=0;
  public static final int ATTRS_39_INDEX_1=1;
  public static final int ATTRS_39_INDEX_2=2;
  public static final int ATTRS_39_INDEX_3=3;
  /**
   * ATTRS_40 and ATTRS_41 each have two elements, both named.
   */
  public static final int ATTRS_40_INDEX_0=0;
  public static final int ATTRS_40_INDEX_1=1;
  /**
   * ATTRS_41 is exactly the pair 0x7f0404b0, 0x7f0404bb, which also appears inside many larger
   * arrays at varying positions.
   */
  public static final int ATTRS_41_INDEX_0=0;
  public static final int ATTRS_41_INDEX_1=1;
  /**
   * ATTRS_42 has two elements, both named.
   */
  public static final int ATTRS_42_INDEX_0=0;
  public static final int ATTRS_42_INDEX_1=1;
  /**
   * ATTRS_44 has five elements, all named. Its values at positions 2 and 4 reappear as ATTRS_45[1]
   * and ATTRS_45[2].
   */
  public static final int ATTRS_44_INDEX_0=0;
  public static final int ATTRS_44_INDEX_1=1;
  public static final int ATTRS_44_INDEX_2=2;
  public static final int ATTRS_44_INDEX_3=3;
  public static final int ATTRS_44_INDEX_4=4;
  /**
   * ATTRS_45 has three elements, all named.
   */
  public static final int ATTRS_45_INDEX_0=0;
  public static final int ATTRS_45_INDEX_1=1;
  public static final int ATTRS_45_INDEX_2=2;
  /**
   * ATTRS_47 has five elements, all named.
   */
  public static final int ATTRS_47_INDEX_0=0;
  public static final int ATTRS_47_INDEX_1=1;
  public static final int ATTRS_47_INDEX_2=2;
  public static final int ATTRS_47_INDEX_3=3;
  public static final int ATTRS_47_INDEX_4=4;
  /**
   * ATTRS_51 has 38 elements. Positions 0 (0x010100b3), 30 (0x7f0404b0) and 31 (0x7f0404bb) have
   * no constant, so this run begins at 1 and later jumps from 29 to 32.
   */
  public static final int ATTRS_51_INDEX_1=1;
  public static final int ATTRS_51_INDEX_2=2;
  public static final int ATTRS_51_INDEX_3=3;
  public static final int ATTRS_51_INDEX_4=4;
  public static final int ATTRS_51_INDEX_5=5;
  public static final int ATTRS_51_INDEX_6=6;
  public static final int ATTRS_51_INDEX_7=7;
  public static final int ATTRS_51_INDEX_8=8;
  public static final int ATTRS_51_INDEX_9=9;
  public static final int ATTRS_51_INDEX_10=10;
  public static final int ATTRS_51_INDEX_11=11;
  public static final int ATTRS_51_INDEX_12=12;
  public static final int ATTRS_51_INDEX_13=13;
  public static final int ATTRS_51_INDEX_14=14;
  public static final int ATTRS_51_INDEX_15=15;
  public static final int ATTRS_51_INDEX_16=16;
  public static final int ATTRS_51_INDEX_17=17;
  public static final int ATTRS_51_INDEX_18=18;
  public static final int ATTRS_51_INDEX_19=19;
  public static final int ATTRS_51_INDEX_20=20;
  public static final int ATTRS_51_INDEX_21=21;
  public static final int ATTRS_51_INDEX_22=22;
  public static final int ATTRS_51_INDEX_23=23;
  public static final int ATTRS_51_INDEX_24=24;
  public static final int ATTRS_51_INDEX_25=25;
  public static final int ATTRS_51_INDEX_26=26;
  public static final int ATTRS_51_INDEX_27=27;
  public static final int ATTRS_51_INDEX_28=28;
  public static final int ATTRS_51_INDEX_29=29;
  public static final int ATTRS_51_INDEX_32=32;
  public static final int ATTRS_51_INDEX_33=33;
  public static final int ATTRS_51_INDEX_34=34;
  public static final int ATTRS_51_INDEX_35=35;
  public static final int ATTRS_51_INDEX_36=36;
  public static final int ATTRS_51_INDEX_37=37;
  /**
   * ATTRS_52, ATTRS_54 and ATTRS_55 are one-element arrays, so each gets only an INDEX_0.
   */
  public static final int ATTRS_52_INDEX_0=0;
  public static final int ATTRS_54_INDEX_0=0;
  public static final int ATTRS_55_INDEX_0=0;
  /**
   * ATTRS_58 has ten elements, all named. Its values run 0x7f040180 to 0x7f040184 and then
   * 0x7f040187 to 0x7f04018b, so an index cannot be computed by subtracting the first value.
   */
  public static final int ATTRS_58_INDEX_0=0;
  public static final int ATTRS_58_INDEX_1=1;
  public static final int ATTRS_58_INDEX_2=2;
  public static final int ATTRS_58_INDEX_3=3;
  public static final int ATTRS_58_INDEX_4=4;
  public static final int ATTRS_58_INDEX_5=5;
  public static final int ATTRS_58_INDEX_6=6;
  public static final int ATTRS_58_INDEX_7=7;
  public static final int ATTRS_58_INDEX_8=8;
  public static final int ATTRS_58_INDEX_9=9;
  /**
   * ATTRS_60 has eight elements, and only positions 2 to 6 are named. Its first five values are
   * identical to ATTRS_8's first five, so for indexes 2 to 4 the two arrays return the same id.
   */
  public static final int ATTRS_60_INDEX_2=2;
  public static final int ATTRS_60_INDEX_3=3;
  public static final int ATTRS_60_INDEX_4=4;
  public static final int ATTRS_60_INDEX_5=5;
  public static final int ATTRS_60_INDEX_6=6;
  /**
   * ATTRS_63 has ten elements, all named.
   */
  public static final int ATTRS_63_INDEX_0=0;
  public static final int ATTRS_63_INDEX_1=1;
  public static final int ATTRS_63_INDEX_2=2;
  public static final int ATTRS_63_INDEX_3=3;
  public static final int ATTRS_63_INDEX_4=4;
  public static final int ATTRS_63_INDEX_5=5;
  public static final int ATTRS_63_INDEX_6=6;
  public static final int ATTRS_63_INDEX_7=7;
  public static final int ATTRS_63_INDEX_8=8;
  public static final int ATTRS_63_INDEX_9=9;
  /**
   * ATTRS_64 is a one-element array, and ATTRS_68 below is as well.
   */
  public static final int ATTRS_64_INDEX_0=0;
  /**
   * ATTRS_67 has 27 elements, all named. The values ascend by one from 0x7f04052d up to index 21
   * (0x7f040542), but index 22 is 0x7f040544, because the values skip 0x7f040543 and later
   * 0x7f040546.
   */
  public static final int ATTRS_67_INDEX_0=0;
  public static final int ATTRS_67_INDEX_1=1;
  public static final int ATTRS_67_INDEX_2=2;
  public static final int ATTRS_67_INDEX_3=3;
  public static final int ATTRS_67_INDEX_4=4;
  public static final int ATTRS_67_INDEX_5=5;
  public static final int ATTRS_67_INDEX_6=6;
  public static final int ATTRS_67_INDEX_7=7;
  public static final int ATTRS_67_INDEX_8=8;
  public static final int ATTRS_67_INDEX_9=9;
  public static final int ATTRS_67_INDEX_10=10;
  public static final int ATTRS_67_INDEX_11=11;
  public static final int ATTRS_67_INDEX_12=12;
  public static final int ATTRS_67_INDEX_13=13;
  public static final int ATTRS_67_INDEX_14=14;
  public static final int ATTRS_67_INDEX_15=15;
  public static final int ATTRS_67_INDEX_16=16;
  public static final int ATTRS_67_INDEX_17=17;
  public static final int ATTRS_67_INDEX_18=18;
  public static final int ATTRS_67_INDEX_19=19;
  public static final int ATTRS_67_INDEX_20=20;
  public static final int ATTRS_67_INDEX_21=21;
  public static final int ATTRS_67_INDEX_22=22;
  public static final int ATTRS_67_INDEX_23=23;
  public static final int ATTRS_67_INDEX_24=24;
  public static final int ATTRS_67_INDEX_25=25;
  public static final int ATTRS_67_INDEX_26=26;
  public static final int ATTRS_68_INDEX_0=0;
  /**
   * ATTRS_69 is the largest array, with 75 elements. Positions 63 (0x7f0404b0) and 64 (0x7f0404bb)
   * are unnamed; every other position has a constant.
   */
  public static final int ATTRS_69_INDEX_0=0;
  public static final int ATTRS_69_INDEX_1=1;
  public static final int ATTRS_69_INDEX_2=2;
  public static final int ATTRS_69_INDEX_3=3;
  public static final int ATTRS_69_INDEX_4=4;
  public static final int ATTRS_69_INDEX_5=5;
  public static final int ATTRS_69_INDEX_6=6;
  public static final int ATTRS_69_INDEX_7=7;
  public static final int ATTRS_69_INDEX_8=8;
  public static final int ATTRS_69_INDEX_9=9;
  public static final int ATTRS_69_INDEX_10=10;
  public static final int ATTRS_69_INDEX_11=11;
  public static final int ATTRS_69_INDEX_12=12;
  public static final int ATTRS_69_INDEX_13=13;
  public static final int ATTRS_69_INDEX_14=14;
  public static final int ATTRS_69_INDEX_15=15;
  public static final int ATTRS_69_INDEX_16=16;
  public static final int ATTRS_69_INDEX_17=17;
  public static final int ATTRS_69_INDEX_18=18;
  public static final int ATTRS_69_INDEX_19=19;
  public static final int ATTRS_69_INDEX_20=20;
  public static final int ATTRS_69_INDEX_21=21;
  public static final int ATTRS_69_INDEX_22=22;
  public static final int ATTRS_69_INDEX_23=23;
  public static final int ATTRS_69_INDEX_24=24;
  public static final int ATTRS_69_INDEX_25=25;
  public static final int ATTRS_69_INDEX_26=26;
  public static final int ATTRS_69_INDEX_27=27;
  public static final int ATTRS_69_INDEX_28=28;
  public static final int ATTRS_69_INDEX_29=29;
  public static final int ATTRS_69_INDEX_30=30;
  public static final int ATTRS_69_INDEX_31=31;
  public static final int ATTRS_69_INDEX_32=32;
  public static final int ATTRS_69_INDEX_33=33;
  public static final int ATTRS_69_INDEX_34=34;
  public static final int ATTRS_69_INDEX_35=35;
  public static final int ATTRS_69_INDEX_36=36;
  public static final int ATTRS_69_INDEX_37=37;
  public static final int ATTRS_69_INDEX_38=38;
  public static final int ATTRS_69_INDEX_39=39;
  public static final int ATTRS_69_INDEX_40=40;
  public static final int ATTRS_69_INDEX_41=41;
  public static final int ATTRS_69_INDEX_42=42;
  public static final int ATTRS_69_INDEX_43=43;
  public static final int ATTRS_69_INDEX_44=44;
  public static final int ATTRS_69_INDEX_45=45;
  public static final int ATTRS_69_INDEX_46=46;
  public static final int ATTRS_69_INDEX_47=47;
  public static final int ATTRS_69_INDEX_48=48;
  public static final int ATTRS_69_INDEX_49=49;
  public static final int ATTRS_69_INDEX_50=50;
  public static final int ATTRS_69_INDEX_51=51;
  public static final int ATTRS_69_INDEX_52=52;
  public static final int ATTRS_69_INDEX_53=53;
  public static final int ATTRS_69_INDEX_54=54;
  public static final int ATTRS_69_INDEX_55=55;
  public static final int ATTRS_69_INDEX_56=56;
  public static final int ATTRS_69_INDEX_57=57;
  public static final int ATTRS_69_INDEX_58=58;
  public static final int ATTRS_69_INDEX_59=59;
  public static final int ATTRS_69_INDEX_60=60;
  public static final int ATTRS_69_INDEX_61=61;
  public static final int ATTRS_69_INDEX_62=62;
  /**
   * After the gap, ATTRS_69_INDEX_65 reads 0x7f0404fd, and INDEX_74 reads the last element,
   * 0x7f040526.
   */
  public static final int ATTRS_69_INDEX_65=65;
  public static final int ATTRS_69_INDEX_66=66;
  public static final int ATTRS_69_INDEX_67=67;
  public static final int ATTRS_69_INDEX_68=68;
  public static final int ATTRS_69_INDEX_69=69;
  public static final int ATTRS_69_INDEX_70=70;
  public static final int ATTRS_69_INDEX_71=71;
  public static final int ATTRS_69_INDEX_72=72;
  public static final int ATTRS_69_INDEX_73=73;
  public static final int ATTRS_69_INDEX_74=74;
  /**
   * ATTRS_70 has three elements, all named. These are the last index constants; ATTRS_71 gets
   * none.
   */
  public static final int ATTRS_70_INDEX_0=0;
  public static final int ATTRS_70_INDEX_1=1;
  public static final int ATTRS_70_INDEX_2=2;
  /**
   * The arrays are not compile-time constants. They are built when the class is initialized, and
   * callers read them through these fields at run time. The final modifier keeps each field bound
   * to the same array. ATTRS_1 holds nine ids in ascending order, three with the 0x0101 prefix
   * before six with 0x7f04.
   */
  public static final int[] ATTRS_1={ 0x010100d4, 0x0101048f, 0x01010540, 0x7f040202, 0x7f040221, 0x7f04037c,
    0x7f04037d, 0x7f04037e, 0x7f040510  }
  ;
  /**
   * ATTRS_2 has four elements, and no index constants are declared for it.
   */
  public static final int[] ATTRS_2={ 0x7f040507, 0x7f040508, 0x7f04050c, 0x7f04050d  }
  ;
  /**
   * ATTRS_3 has three elements, matched by ATTRS_3_INDEX_0 to ATTRS_3_INDEX_2.
   */
  public static final int[] ATTRS_3={ 0x7f040376, 0x7f040377, 0x7f040378  }
  ;
  /**
   * ATTRS_4 has 28 elements, which is why its index constants stop at 27.
   */
  public static final int[] ATTRS_4={ 0x7f040046, 0x7f040054, 0x7f04005e, 0x7f04005f, 0x7f040060,
    0x7f040061, 0x7f040062, 0x7f040063, 0x7f040065, 0x7f040066, 0x7f040067, 0x7f040068, 0x7f040069,
    0x7f04006a, 0x7f04006b, 0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f04006f, 0x7f0402c5,
    0x7f0402c6, 0x7f04031e, 0x7f0403d8, 0x7f0403dd, 0x7f040433, 0x7f040436, 0x7f04060d, 0x7f04060e  }
  ;
  /**
   * ATTRS_5 has 16 elements and no index constants; it starts with 0x01010139.
   */
  public static final int[] ATTRS_5={ 0x01010139, 0x7f0402b4, 0x7f0402e0, 0x7f0402e3, 0x7f0402e9,
    0x7f0403e8, 0x7f0404c8, 0x7f0404ca, 0x7f0405de, 0x7f0405e1, 0x7f0405f2, 0x7f040618, 0x7f04061e,
    0x7f040620, 0x7f040621, 0x7f040622  }
  ;
  /**
   * ATTRS_6 has 17 elements and no index constants.
   */
  public static final int[] ATTRS_6={ 0x7f04002a, 0x7f04005c, 0x7f040202, 0x7f040243, 0x7f040244,
    0x7f040245, 0x7f040246, 0x7f040247, 0x7f040248, 0x7f040249, 0x7f0402b8, 0x7f0403e4, 0x7f04042b,
    0x7f040445, 0x7f040447, 0x7f040448, 0x7f04048c  }
  ;
  /**
   * ATTRS_7 has five elements and no index constants.
   */
  public static final int[] ATTRS_7={ 0x01010140, 0x7f040150, 0x7f0402f6, 0x7f0404b0, 0x7f0404bb  }
  ;
  /**
   * ATTRS_8 has 25 elements, and its index constants name every position except 23.
   */
  public static final int[] ATTRS_8={ 0x0101011f, 0x01010120, 0x01010440, 0x7f04005c, 0x7f040078,
    0x7f040079, 0x7f04007a, 0x7f04007b, 0x7f04007c, 0x7f04007d, 0x7f04007f, 0x7f040080, 0x7f040081,
    0x7f040082, 0x7f04029d, 0x7f04039a, 0x7f04039b, 0x7f04039c, 0x7f040445, 0x7f040447, 0x7f040448,
    0x7f04044c, 0x7f0404b0, 0x7f0404bb, 0x7f0404c7  }
  ;
  /**
   * ATTRS_9 holds eleven consecutive values, so ATTRS_9[k] equals 0x7f0400b5 + k. For example, k =
   * 10 gives 0x7f0400bf.
   */
  public static final int[] ATTRS_9={ 0x7f0400b5, 0x7f0400b6, 0x7f0400b7, 0x7f0400b8, 0x7f0400b9,
    0x7f0400ba, 0x7f0400bb, 0x7f0400bc, 0x7f0400bd, 0x7f0400be, 0x7f0400bf  }
  ;
  /**
   * ATTRS_10 has 42 elements: seven with the 0x0101 prefix, then 35 with 0x7f04.
   */
  public static final int[] ATTRS_10={ 0x01010034, 0x01010095, 0x01010098, 0x010100ab, 0x0101011f,
    0x0101014f, 0x010101e5, 0x7f0400ca, 0x7f0400cb, 0x7f0400cf, 0x7f0400d0, 0x7f0400d3, 0x7f0400d4,
    0x7f0400d5, 0x7f0400d7, 0x7f0400d8, 0x7f0400d9, 0x7f0400da, 0x7f0400db, 0x7f0400dc, 0x7f0400dd,
    0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 0x7f0400e6, 0x7f0400f5, 0x7f0400f6, 0x7f0400f7, 0x7f0400f8,
    0x7f0400f9, 0x7f0400fa, 0x7f0400fb, 0x7f040214, 0x7f0402b5, 0x7f0402c9, 0x7f0402cf, 0x7f040494,
    0x7f0404b0, 0x7f0404bb, 0x7f0404d0, 0x7f04058b, 0x7f04059a  }
  ;
  /**
   * ATTRS_11 has seven elements and ATTRS_12 has five; neither has index constants.
   */
  public static final int[] ATTRS_11={ 0x7f0400c9, 0x7f0400de, 0x7f0400df, 0x7f0400e0, 0x7f0404ad,
    0x7f0404e8, 0x7f0404e9  }
  ;
  public static final int[] ATTRS_12={ 0x7f0402df, 0x7f0402e2, 0x7f0402e4, 0x7f0402e6, 0x7f0402e7  }
  ;
  /**
   * ATTRS_13 has two elements and ATTRS_14 has three; their index constants cover each position.
   */
  public static final int[] ATTRS_13={ 0x7f0400f1, 0x7f0400f4  }
  ;
  public static final int[] ATTRS_14={ 0x7f0400f2, 0x7f0403bc, 0x7f0404ae  }
  ;
  /**
   * ATTRS_15 has 33 elements and no index constants.
   */
  public static final int[] ATTRS_15={ 0x7f040101, 0x7f040102, 0x7f040103, 0x7f040104, 0x7f040105,
    0x7f040106, 0x7f04017a, 0x7f04022c, 0x7f04022d, 0x7f04022e, 0x7f04022f, 0x7f040230, 0x7f040231,
    0x7f040232, 0x7f040233, 0x7f040234, 0x7f040235, 0x7f040236, 0x7f040242, 0x7f040296, 0x7f0403dc,
    0x7f04049d, 0x7f04049f, 0x7f040511, 0x7f04051c, 0x7f04051e, 0x7f0405bf, 0x7f0405c1, 0x7f0405c2,
    0x7f0405c9, 0x7f0405ca, 0x7f0405cd, 0x7f0405d0  }
  ;
  public static final int[] ATTRS_16={ 0x7f040329, 0x7f04032a  }
  ;
  /**
   * ATTRS_17's three values all occur in ATTRS_8, at positions 3, 18 and 21 there.
   */
  public static final int[] ATTRS_17={ 0x7f04005c, 0x7f040445, 0x7f04044c  }
  ;
  public static final int[] ATTRS_18={ 0x7f040100, 0x7f040202, 0x7f040238, 0x7f040239, 0x7f0402b5,
    0x7f0404d0, 0x7f0404dd  }
  ;
  /**
   * ATTRS_19 has two elements, and ATTRS_21 below repeats its first one alone.
   */
  public static final int[] ATTRS_19={ 0x7f040076, 0x7f040077  }
  ;
  /**
   * ATTRS_20 has 17 elements; its constants skip positions 13 and 14.
   */
  public static final int[] ATTRS_20={ 0x0101000e, 0x7f04005c, 0x7f04005d, 0x7f040086, 0x7f040202,
    0x7f040214, 0x7f04024a, 0x7f04024b, 0x7f0402b5, 0x7f0402c7, 0x7f0403da, 0x7f040472, 0x7f040494,
    0x7f0404b0, 0x7f0404bb, 0x7f0404d0, 0x7f040605  }
  ;
  public static final int[] ATTRS_21={ 0x7f040076  }
  ;
  public static final int[] ATTRS_22={ 0x7f04005c, 0x7f040398, 0x7f04039a, 0x7f04039b, 0x7f04039c  }
  ;
  public static final int[] ATTRS_23={ 0x7f0402c2, 0x7f040381  }
  ;
  /**
   * ATTRS_24 has three elements, each with its own index constant.
   */
  public static final int[] ATTRS_24={ 0x01010109, 0x01010200, 0x7f040298  }
  ;
  public static final int[] ATTRS_25={ 0x7f040398, 0x7f04039a, 0x7f04039b, 0x7f04039c, 0x7f040445,
    0x7f040447, 0x7f040448, 0x7f04044a, 0x7f04044c  }
  ;
  public static final int[] ATTRS_26={ 0x7f0402de, 0x7f0402e5, 0x7f0405ee, 0x7f0405f0, 0x7f0405f1  }
  ;
  public static final int[] ATTRS_27={ 0x7f040159, 0x7f04015a, 0x7f040169, 0x7f0402e3, 0x7f0402e7  }
  ;
  public static final int[] ATTRS_28={ 0x7f040055, 0x7f040056, 0x7f040057, 0x7f040058, 0x7f04005c  }
  ;
  public static final int[] ATTRS_29={ 0x7f04039d, 0x7f04039e, 0x7f04039f, 0x7f0403a0, 0x7f0403a1,
    0x7f0403a2  }
  ;
  /**
   * ATTRS_30 has seven elements, each with its own index constant.
   */
  public static final int[] ATTRS_30={ 0x01010220, 0x0101048c, 0x7f0401f8, 0x7f0404e3, 0x7f0404e4,
    0x7f0404e5, 0x7f0404e6  }
  ;
  /**
   * ATTRS_31 has 24 elements; its constants skip position 20.
   */
  public static final int[] ATTRS_31={ 0x010100d4, 0x01010106, 0x010101b7, 0x010101b8, 0x010101b9,
    0x010101ba, 0x010101e5, 0x7f04005c, 0x7f04005d, 0x7f040185, 0x7f040202, 0x7f0402c8, 0x7f0402ca,
    0x7f0402cc, 0x7f0402ce, 0x7f0402d0, 0x7f0402d2, 0x7f04043e, 0x7f040494, 0x7f0404b0, 0x7f0404bb,
    0x7f040513, 0x7f040514, 0x7f0405cf  }
  ;
  /**
   * ATTRS_32 has six elements. It shares its first two values and its last two with ATTRS_33, but
   * ATTRS_33 places them at positions 0, 1, 5 and 6.
   */
  public static final int[] ATTRS_32={ 0x0101000e, 0x01010113, 0x7f0400a8, 0x7f0402eb, 0x7f0404b0,
    0x7f0404bb  }
  ;
  public static final int[] ATTRS_33={ 0x0101000e, 0x01010113, 0x7f0400c8, 0x7f0402eb, 0x7f0404ad,
    0x7f0404b0, 0x7f0404bb, 0x7f0404e9  }
  ;
  /**
   * ATTRS_34 has eleven elements; positions 0 and 6 lack constants.
   */
  public static final int[] ATTRS_34={ 0x0101020d, 0x7f04005c, 0x7f0401ca, 0x7f0401cb, 0x7f0401cc,
    0x7f0401cd, 0x7f040431, 0x7f04047e, 0x7f04062f, 0x7f040630, 0x7f040631  }
  ;
  public static final int[] ATTRS_35={ 0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x7f0402f3,
    0x7f040301, 0x7f040302, 0x7f040309, 0x7f04030a, 0x7f04030f  }
  ;
  public static final int[] ATTRS_36={ 0x010101e5, 0x7f0400b0, 0x7f0400ca, 0x7f0400cc, 0x7f0400cd,
    0x7f0400ce, 0x7f0400cf, 0x7f040494, 0x7f0404b0, 0x7f0404bb, 0x7f040509, 0x7f040513, 0x7f040514  }
  ;
  /**
   * ATTRS_37 has eleven elements; its constants skip position 5.
   */
  public static final int[] ATTRS_37={ 0x01010107, 0x7f0400a0, 0x7f0400a2, 0x7f0400a4, 0x7f0400a5,
    0x7f0400ab, 0x7f0400c0, 0x7f0400d1, 0x7f040215, 0x7f04021d, 0x7f040608  }
  ;
  public static final int[] ATTRS_38={ 0x7f04050a, 0x7f04050b  }
  ;
  public static final int[] ATTRS_39={ 0x7f0401dc, 0x7f0401e1, 0x7f0401e2, 0x7f0401e4, 0x7f040320  }
  ;
  /**
   * ATTRS_40 repeats ATTRS_37[5] and ATTRS_37[10]; ATTRS_65 below holds only the second of these.
   */
  public static final int[] ATTRS_40={ 0x7f0400ab, 0x7f040608  }
  ;
  public static final int[] ATTRS_41={ 0x7f0404b0, 0x7f0404bb  }
  ;
  public static final int[] ATTRS_42={ 0x7f0401c9, 0x7f040512  }
  ;
  public static final int[] ATTRS_43={ 0x7f0405a4, 0x7f0405a5, 0x7f0405a6, 0x7f0405a7, 0x7f0405e3,
    0x7f0405e4, 0x7f0405e5  }
  ;
  /**
   * ATTRS_44 has five elements and ATTRS_45 has three; both are fully covered by constants.
   */
  public static final int[] ATTRS_44={ 0x010104b6, 0x01010570, 0x0101057f, 0x7f040294, 0x7f040380  }
  ;
  public static final int[] ATTRS_45={ 0x01010034, 0x0101057f, 0x7f040380  }
  ;
  public static final int[] ATTRS_46={ 0x7f04005c, 0x7f0400f3, 0x7f040314  }
  ;
  public static final int[] ATTRS_47={ 0x7f040395, 0x7f040397, 0x7f04042b, 0x7f04051d, 0x7f0405c0  }
  ;
  public static final int[] ATTRS_48={ 0x01010155, 0x01010159, 0x010101a5, 0x7f040222, 0x7f040223,
    0x7f040224, 0x7f040225, 0x7f040226, 0x7f040229, 0x7f040237, 0x7f040399, 0x7f0404b0  }
  ;
  public static final int[] ATTRS_49={ 0x7f040026, 0x7f04005c, 0x7f040202, 0x7f0402c3, 0x7f0402c4,
    0x7f0402cb, 0x7f0402f1, 0x7f0402f2, 0x7f0402f4, 0x7f0402f7, 0x7f0402f9, 0x7f0402fa, 0x7f0402fe,
    0x7f0402ff, 0x7f040300, 0x7f04030c, 0x7f04030d, 0x7f04030e, 0x7f04030f, 0x7f040318, 0x7f040319,
    0x7f04031c, 0x7f0403e1, 0x7f0403e3  }
  ;
  public static final int[] ATTRS_50={ 0x7f0400ff, 0x7f040172, 0x7f040221, 0x7f040228, 0x7f04022a,
    0x7f04022b, 0x7f0402ad, 0x7f0402ae, 0x7f0402fc, 0x7f040308, 0x7f0403e5, 0x7f040445, 0x7f04044a,
    0x7f04044c, 0x7f0404a0, 0x7f0404b0, 0x7f0404bb, 0x7f04051a  }
  ;
  /**
   * ATTRS_51 has 38 elements; positions 0, 30 and 31 lack constants.
   */
  public static final int[] ATTRS_51={ 0x010100b3, 0x010100d4, 0x010100dd, 0x0101011f, 0x7f040089,
    0x7f0401e1, 0x7f0401e2, 0x7f0401f6, 0x7f040202, 0x7f040211, 0x7f0402ad, 0x7f0402f2, 0x7f0402f5,
    0x7f0402f8, 0x7f0402f9, 0x7f0402fa, 0x7f0402fb, 0x7f040300, 0x7f040301, 0x7f040302, 0x7f040303,
    0x7f040304, 0x7f040305, 0x7f040306, 0x7f040307, 0x7f04030b, 0x7f04030d, 0x7f04030f, 0x7f040310,
    0x7f0403e3, 0x7f0404b0, 0x7f0404bb, 0x7f040504, 0x7f040516, 0x7f040517, 0x7f040518, 0x7f040519,
    0x7f0405d8  }
  ;
  /**
   * ATTRS_52, ATTRS_54 and ATTRS_55 are single-element arrays.
   */
  public static final int[] ATTRS_52={ 0x7f0403bc  }
  ;
  public static final int[] ATTRS_53={ 0x7f0403e9, 0x7f04060c  }
  ;
  public static final int[] ATTRS_54={ 0x7f0402ec  }
  ;
  public static final int[] ATTRS_55={ 0x7f04007e  }
  ;
  /**
   * ATTRS_56 has 17 elements and ATTRS_57 has 29; neither has index constants.
   */
  public static final int[] ATTRS_56={ 0x01010034, 0x0101011f, 0x0101014f, 0x01010150, 0x7f04005c,
    0x7f0401cf, 0x7f0401d1, 0x7f040202, 0x7f040297, 0x7f0402b6, 0x7f04037c, 0x7f04037d, 0x7f04042b,
    0x7f040513, 0x7f040514, 0x7f040588, 0x7f0405be  }
  ;
  public static final int[] ATTRS_57={ 0x01010034, 0x010100da, 0x0101011f, 0x0101014f, 0x01010150,
    0x01010220, 0x01010264, 0x7f040039, 0x7f04003a, 0x7f040049, 0x7f040052, 0x7f04005c, 0x7f0400f5,
    0x7f04014f, 0x7f0401d0, 0x7f04029e, 0x7f0402ad, 0x7f0402b6, 0x7f0402d3, 0x7f040321, 0x7f040479,
    0x7f04047a, 0x7f0404a6, 0x7f0404a7, 0x7f0404a8, 0x7f04051b, 0x7f040527, 0x7f040607, 0x7f040615  }
  ;
  /**
   * ATTRS_58 has ten elements, all reachable through its constants.
   */
  public static final int[] ATTRS_58={ 0x7f040180, 0x7f040181, 0x7f040182, 0x7f040183, 0x7f040184,
    0x7f040187, 0x7f040188, 0x7f040189, 0x7f04018a, 0x7f04018b  }
  ;
  public static final int[] ATTRS_59={ 0x7f040173, 0x7f040174, 0x7f040175, 0x7f040176, 0x7f040177,
    0x7f040178, 0x7f040179, 0x7f0404b0, 0x7f0404bb, 0x7f040513, 0x7f040514  }
  ;
  /**
   * ATTRS_60 has eight elements. Its first five equal ATTRS_8's first five, and its last two are
   * 0x7f0404b0 and 0x7f0404bb.
   */
  public static final int[] ATTRS_60={ 0x0101011f, 0x01010120, 0x01010440, 0x7f04005c, 0x7f040078,
    0x7f04017f, 0x7f0404b0, 0x7f0404bb  }
  ;
  /**
   * ATTRS_61 has 41 elements and no index constants.
   */
  public static final int[] ATTRS_61={ 0x0101000e, 0x01010024, 0x010100c4, 0x01010146, 0x010102de,
    0x010102df, 0x7f0400c1, 0x7f0402ab, 0x7f0402ac, 0x7f040317, 0x7f04031a, 0x7f0403ea, 0x7f0405a1,
    0x7f0405a2, 0x7f0405a3, 0x7f0405a8, 0x7f0405a9, 0x7f0405aa, 0x7f0405ae, 0x7f0405af, 0x7f0405b0,
    0x7f0405b1, 0x7f0405b2, 0x7f0405b6, 0x7f0405b7, 0x7f0405b8, 0x7f0405b9, 0x7f0405de, 0x7f0405df,
    0x7f0405e0, 0x7f0405e2, 0x7f0405e6, 0x7f0405e7, 0x7f0405e8, 0x7f0405e9, 0x7f0405ea, 0x7f0405eb,
    0x7f0405ec, 0x7f0405ed, 0x7f0405ef, 0x7f0405f1  }
  ;
  public static final int[] ATTRS_62={ 0x7f0404ed, 0x7f0404ee, 0x7f0404ef  }
  ;
  /**
   * ATTRS_63 has ten elements, all named by constants.
   */
  public static final int[] ATTRS_63={ 0x0101011f, 0x7f040024, 0x7f04003c, 0x7f040059, 0x7f04005c,
    0x7f04005d, 0x7f040202, 0x7f0403d6, 0x7f0404b0, 0x7f0404bb  }
  ;
  public static final int[] ATTRS_64={ 0x7f040623  }
  ;
  public static final int[] ATTRS_65={ 0x7f040608  }
  ;
  public static final int[] ATTRS_66={ 0x01010002, 0x010100f2, 0x0101014f  }
  ;
  /**
   * ATTRS_67 has 27 elements, in ascending order.
   */
  public static final int[] ATTRS_67={ 0x7f04052d, 0x7f04052e, 0x7f04052f, 0x7f040530, 0x7f040531,
    0x7f040532, 0x7f040533, 0x7f040534, 0x7f040535, 0x7f040536, 0x7f040537, 0x7f040538, 0x7f040539,
    0x7f04053a, 0x7f04053b, 0x7f04053c, 0x7f04053d, 0x7f04053e, 0x7f04053f, 0x7f040540, 0x7f040541,
    0x7f040542, 0x7f040544, 0x7f040545, 0x7f040547, 0x7f040548, 0x7f040549  }
  ;
  public static final int[] ATTRS_68={ 0x7f040590  }
  ;
  /**
   * ATTRS_69 has 75 elements in ascending order: seven with the 0x0101 prefix first, then 68 with
   * 0x7f04.
   */
  public static final int[] ATTRS_69={ 0x0101000e, 0x0101009a, 0x0101011f, 0x0101013f, 0x01010150,
    0x01010157, 0x0101015a, 0x7f04008e, 0x7f04008f, 0x7f040090, 0x7f040091, 0x7f040092, 0x7f040093,
    0x7f040094, 0x7f040095, 0x7f040096, 0x7f040097, 0x7f040098, 0x7f04018d, 0x7f04018e, 0x7f04018f,
    0x7f040190, 0x7f040191, 0x7f040192, 0x7f0401bc, 0x7f0401bd, 0x7f040209, 0x7f04020a, 0x7f04020b,
    0x7f04020c, 0x7f04020d, 0x7f04020e, 0x7f04020f, 0x7f040210, 0x7f040216, 0x7f040218, 0x7f040219,
    0x7f04021a, 0x7f04021b, 0x7f04021c, 0x7f04021e, 0x7f04021f, 0x7f040227, 0x7f0402b0, 0x7f0402b1,
    0x7f0402b2, 0x7f0402b3, 0x7f0402bb, 0x7f0402bc, 0x7f0402bd, 0x7f0402be, 0x7f0402bf, 0x7f040452,
    0x7f040453, 0x7f040454, 0x7f040455, 0x7f040456, 0x7f040461, 0x7f040462, 0x7f040463, 0x7f04046e,
    0x7f04046f, 0x7f040470, 0x7f0404b0, 0x7f0404bb, 0x7f0404fd, 0x7f0404fe, 0x7f0404ff, 0x7f040500,
    0x7f040501, 0x7f040502, 0x7f040503, 0x7f040524, 0x7f040525, 0x7f040526  }
  ;
  /**
   * ATTRS_70 has three elements, matched by its three constants.
   */
  public static final int[] ATTRS_70={ 0x01010034, 0x7f040212, 0x7f040213  }
  ;
  /**
   * ATTRS_71, the last array, has nine elements and no index constants.
   */
  public static final int[] ATTRS_71={ 0x01010034, 0x01010098, 0x010100d5, 0x010100f6, 0x0101013f,
    0x01010140, 0x0101014f, 0x7f04005c, 0x7f0404cf  }
  ;
}
