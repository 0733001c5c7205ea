/*
 * Describes the datatype table the client sends to the server, and reads past the server's reply
 * to it. The constructor fills a fixed byte table and sets TTCCode to OracleNet8Define.TTIDTY.
 * streamOut writes the three public header fields and then the whole table. streamIn reads and
 * discards the reply until it sees two zero bytes in a row. Callers may change cliRIn, cliRout or
 * flags between construction and streamOut. The table is private and has no setter, so every
 * instance sends the same table bytes.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

//----------------------------------------
// TTIDTYDataPacket is the input datatype marshalling for just about every column.
//----------------------------------------

public
class TTIDTYDataPacket extends TTIDataPacket {

    //----------
    // Variable Declarations
    //----------
    private static String footprint = "$Revision:   1.1  $";

    //----------------------------------------------------------------------
    // Header values written ahead of the datatype table.
    //---------------------------------------------------------------------
    public short cliRIn = 0x001F;
    /**
     * Written by streamOut as a two-byte value right after cliRIn, through writeInt16 and not the
     * length-prefixed writeB2 form, so it always takes exactly two bytes on the wire.
     */
    public short cliRout = 0x001F;
    /**
     * Sent as a single raw byte between the two header shorts and the table. A caller who changes
     * it before streamOut changes only this one byte of the output.
     */
    public byte flags = 0x00;

    // ----------
    // Datatype table sent to the server
    // ----------
    private byte[] DTYData; 

    /**
     * Runs the base constructor and then fills the table entry by entry. Any index not assigned
     * below keeps Java's default of zero, and those zeros are sent like every other byte. Adding
     * or moving an entry changes the exact byte sequence the server receives.
     */
    public TTIDTYDataPacket() {
	super();
	// The length is fixed at 673 and streamOut sends every byte of it. The highest index assigned
	// below is 670, so indices 671 and 672, and every gap between assignments, go out as zero
	// bytes. Growing the table means raising this size first, or the constructor throws
	// ArrayIndexOutOfBoundsException.
	DTYData = new byte[673];
 	DTYData[  0] = 0x0001;
 	DTYData[  1] = 0x0001;
 	DTYData[  2] = 0x0001; // varchar2
 	DTYData[  4] = 0x0002;
 	DTYData[  5] = 0x0002;
 	DTYData[  6] = 0x000a; // number
 	DTYData[  8] = 0x0008;
 	DTYData[  9] = 0x0008;
 	DTYData[ 10] = 0x0001; // long
 	DTYData[ 12] = 0x000c;
 	DTYData[ 13] = 0x000c;
 	DTYData[ 14] = 0x000a; // date
 	DTYData[ 16] = 0x0017;
 	DTYData[ 17] = 0x0017;
 	DTYData[ 18] = 0x0001; // raw
 	DTYData[ 20] = 0x0018;
 	DTYData[ 21] = 0x0018;
 	DTYData[ 22] = 0x0001; // long raw
 	DTYData[ 24] = 0x0019;
 	DTYData[ 25] = 0x0019;
 	DTYData[ 26] = 0x0001;
 	DTYData[ 28] = 0x001a;
 	DTYData[ 29] = 0x001a;
 	DTYData[ 30] = 0x0001;
 	DTYData[ 32] = 0x001b;
 	DTYData[ 33] = 0x001b;
 	DTYData[ 34] = 0x0001;
 	DTYData[ 36] = 0x001c;
 	DTYData[ 37] = 0x001c;
 	DTYData[ 38] = 0x0001;
 	DTYData[ 40] = 0x001d;
 	DTYData[ 41] = 0x001d;
 	DTYData[ 42] = 0x0001;
 	DTYData[ 44] = 0x001e;
 	DTYData[ 45] = 0x001e;
 	DTYData[ 46] = 0x0001;
 	DTYData[ 48] = 0x001f;
 	DTYData[ 49] = 0x001f;
 	DTYData[ 50] = 0x0001;
 	DTYData[ 52] = 0x0020;
 	DTYData[ 53] = 0x0020;
 	DTYData[ 54] = 0x0001;
 	DTYData[ 56] = 0x0021;
 	DTYData[ 57] = 0x0021;
 	DTYData[ 58] = 0x0001;
 	DTYData[ 60] = 0x000a;
 	DTYData[ 61] = 0x000a;
 	DTYData[ 62] = 0x0001;
 	DTYData[ 64] = 0x000b;
 	DTYData[ 65] = 0x000b;
 	DTYData[ 66] = 0x0001;
 	DTYData[ 68] = 0x0022;
 	DTYData[ 69] = 0x0022;
 	DTYData[ 70] = 0x0001;
 	DTYData[ 72] = 0x0023;
 	DTYData[ 73] = 0x0023;
 	DTYData[ 74] = 0x0001;
 	DTYData[ 76] = 0x0024;
 	DTYData[ 77] = 0x0024;
 	DTYData[ 78] = 0x0001;
 	DTYData[ 80] = 0x0025;
 	DTYData[ 81] = 0x0025;
 	DTYData[ 82] = 0x0001;
 	DTYData[ 84] = 0x0026;
 	DTYData[ 85] = 0x0026;
 	DTYData[ 86] = 0x0001;
 	DTYData[ 88] = 0x0028;
 	DTYData[ 89] = 0x0028;
 	DTYData[ 90] = 0x0001;
 	DTYData[ 92] = 0x0029;
 	DTYData[ 93] = 0x0029;
 	DTYData[ 94] = 0x0001;
 	DTYData[ 96] = 0x002a;
 	DTYData[ 97] = 0x002a;
 	DTYData[ 98] = 0x0001;
 	DTYData[100] = 0x002b;
 	DTYData[101] = 0x002b;
 	DTYData[102] = 0x0001;
 	DTYData[104] = 0x002c;
 	DTYData[105] = 0x002c;
 	DTYData[106] = 0x0001;
 	DTYData[108] = 0x002d;
 	DTYData[109] = 0x002d;
 	DTYData[110] = 0x0001;
 	DTYData[112] = 0x002e;
 	DTYData[113] = 0x002e;
 	DTYData[114] = 0x0001;
 	DTYData[116] = 0x002f;
 	DTYData[117] = 0x002f;
 	DTYData[118] = 0x0001;
 	DTYData[120] = 0x0030;
 	DTYData[121] = 0x0030;
 	DTYData[122] = 0x0001;
 	DTYData[124] = 0x0031;
 	DTYData[125] = 0x0031;
 	DTYData[126] = 0x0001;
 	DTYData[128] = 0x0032;
 	DTYData[129] = 0x0032;
 	DTYData[130] = 0x0001;
 	DTYData[132] = 0x0033;
 	DTYData[133] = 0x0033;
 	DTYData[134] = 0x0001;
 	DTYData[136] = 0x0034;
 	DTYData[137] = 0x0034;
 	DTYData[138] = 0x0001;
 	DTYData[140] = 0x0035;
 	DTYData[141] = 0x0035;
 	DTYData[142] = 0x0001;
 	DTYData[144] = 0x0036;
 	DTYData[145] = 0x0036;
 	DTYData[146] = 0x0001;
 	DTYData[148] = 0x0037;
 	DTYData[149] = 0x0037;
 	DTYData[150] = 0x0001;
 	DTYData[152] = 0x0038;
 	DTYData[153] = 0x0038;
 	DTYData[154] = 0x0001;
 	DTYData[156] = 0x0039;
 	DTYData[157] = 0x0039;
 	DTYData[158] = 0x0001;
 	DTYData[160] = 0x003a;
 	DTYData[161] = 0x003a;
 	DTYData[162] = 0x0001;
 	DTYData[164] = 0x003b;
 	DTYData[165] = 0x003b;
 	DTYData[166] = 0x0001;
 	DTYData[168] = 0x003c;
 	DTYData[169] = 0x003c;
 	DTYData[170] = 0x0001;
 	DTYData[172] = 0x003d;
 	DTYData[173] = 0x003d;
 	DTYData[174] = 0x0001;
 	DTYData[176] = 0x003e;
 	DTYData[177] = 0x003e;
 	DTYData[178] = 0x0001;
 	DTYData[180] = 0x003f;
 	DTYData[181] = 0x003f;
 	DTYData[182] = 0x0001;
 	DTYData[184] = 0x0040;
 	DTYData[185] = 0x0040;
 	DTYData[186] = 0x0001;
 	DTYData[188] = 0x0041;
 	DTYData[189] = 0x0041;
 	DTYData[190] = 0x0001;
 	DTYData[192] = 0x0042;
 	DTYData[193] = 0x0042;
 	DTYData[194] = 0x0001;
 	DTYData[196] = 0x0043;
 	DTYData[197] = 0x0043;
 	DTYData[198] = 0x0001;
 	DTYData[200] = 0x0047;
 	DTYData[201] = 0x0047;
 	DTYData[202] = 0x0001;
 	DTYData[204] = 0x0048;
 	DTYData[205] = 0x0048;
 	DTYData[206] = 0x0001;
 	DTYData[208] = 0x0049;
 	DTYData[209] = 0x0049;
 	DTYData[210] = 0x0001;
 	DTYData[212] = 0x004b;
 	DTYData[213] = 0x004b;
 	DTYData[214] = 0x0001;
 	DTYData[216] = 0x004d;
 	DTYData[217] = 0x004d;
 	DTYData[218] = 0x0001;
 	DTYData[220] = 0x004e;
 	DTYData[221] = 0x004e;
 	DTYData[222] = 0x0001;
 	DTYData[224] = 0x004f;
 	DTYData[225] = 0x004f;
 	DTYData[226] = 0x0001;
 	DTYData[228] = 0x0050;
 	DTYData[229] = 0x0050;
 	DTYData[230] = 0x0001;
 	DTYData[232] = 0x0051;
 	DTYData[233] = 0x0051;
 	DTYData[234] = 0x0001;
 	DTYData[236] = 0x0052;
 	DTYData[237] = 0x0052;
 	DTYData[238] = 0x0001;
 	DTYData[240] = 0x0053;
 	DTYData[241] = 0x0053;
 	DTYData[242] = 0x0001;
 	DTYData[244] = 0x0054;
 	DTYData[245] = 0x0054;
 	DTYData[246] = 0x0001;
 	DTYData[248] = 0x0055;
 	DTYData[249] = 0x0055;
 	DTYData[250] = 0x0001;
 	DTYData[252] = 0x0056;
 	DTYData[253] = 0x0056;
 	DTYData[254] = 0x0001;
 	DTYData[256] = 0x0057;
 	DTYData[257] = 0x0057;
 	DTYData[258] = 0x0001;
 	DTYData[260] = 0x0059;
 	DTYData[261] = 0x0059;
 	DTYData[262] = 0x0001;
 	DTYData[264] = 0x005a;
 	DTYData[265] = 0x005a;
 	DTYData[266] = 0x0001;
 	DTYData[268] = 0x005c;
 	DTYData[269] = 0x005c;
 	DTYData[270] = 0x0001;
 	DTYData[272] = 0x005d;
 	DTYData[273] = 0x005d;
 	DTYData[274] = 0x0001;
 	DTYData[276] = 0x0062;
 	DTYData[277] = 0x0062;
 	DTYData[278] = 0x0001;
 	DTYData[280] = 0x0063;
 	DTYData[281] = 0x0063;
 	DTYData[282] = 0x0001;
 	DTYData[284] = 0x0067;
 	DTYData[285] = 0x0067;
 	DTYData[286] = 0x0001;
 	DTYData[288] = 0x006b;
 	DTYData[289] = 0x006b;
 	DTYData[290] = 0x0001;
 	DTYData[292] = 0x0075;
 	DTYData[293] = 0x0075;
 	DTYData[294] = 0x0001;
 	DTYData[296] = 0x0078;
 	DTYData[297] = 0x0078;
 	DTYData[298] = 0x0001;
 	DTYData[300] = 0x007c;
 	DTYData[301] = 0x007c;
 	DTYData[302] = 0x0001;
 	DTYData[304] = 0x007d;
 	DTYData[305] = 0x007d;
 	DTYData[306] = 0x0001;
 	DTYData[308] = 0x007e;
 	DTYData[309] = 0x007e;
 	DTYData[310] = 0x0001;
 	DTYData[312] = 0x007f;
 	DTYData[313] = 0x007f;
 	DTYData[314] = 0x0001;
 	// Java bytes are signed, so byte values 0x80 and above have to be written as negative
 	// literals. -128 is sent as 0x80, -127 as 0x81, and so on up to -1 as 0xFF.
 	DTYData[316] = -128;
 	DTYData[317] = -128;
 	DTYData[318] = 0x0001;
 	DTYData[320] = -127;
 	DTYData[321] = -127;
 	DTYData[322] = 0x0001;
 	DTYData[324] = -126;
 	DTYData[325] = -126;
 	DTYData[326] = 0x0001;
 	DTYData[328] = -125;
 	DTYData[329] = -125;
 	DTYData[330] = 0x0001;
 	DTYData[332] = -124;
 	DTYData[333] = -124;
 	DTYData[334] = 0x0001;
 	DTYData[336] = -123;
 	DTYData[337] = -123;
 	DTYData[338] = 0x0001;
 	DTYData[340] = -122;
 	DTYData[341] = -122;
 	DTYData[342] = 0x0001;
 	DTYData[344] = -121;
 	DTYData[345] = -121;
 	DTYData[346] = 0x0001;
 	DTYData[348] = -120;
 	DTYData[349] = -120;
 	DTYData[350] = 0x0001;
 	DTYData[352] = -119;
 	DTYData[353] = -119;
 	DTYData[354] = 0x0001;
 	DTYData[356] = -118;
 	DTYData[357] = -118;
 	DTYData[358] = 0x0001;
 	DTYData[360] = -117;
 	DTYData[361] = -117;
 	DTYData[362] = 0x0001;
 	DTYData[364] = -116;
 	DTYData[365] = -116;
 	DTYData[366] = 0x0001;
 	DTYData[368] = -115;
 	DTYData[369] = -115;
 	DTYData[370] = 0x0001;
 	DTYData[372] = -114;
 	DTYData[373] = -114;
 	DTYData[374] = 0x0001;
 	DTYData[376] = -113;
 	DTYData[377] = -113;
 	DTYData[378] = 0x0001;
 	DTYData[380] = -112;
 	DTYData[381] = -112;
 	DTYData[382] = 0x0001;
 	DTYData[384] = -111;
 	DTYData[385] = -111;
 	DTYData[386] = 0x0001;
 	DTYData[388] = -108;
 	DTYData[389] = -108;
 	DTYData[390] = 0x0001;
 	DTYData[392] = -107;
 	DTYData[393] = -107;
 	DTYData[394] = 0x0001;
 	DTYData[396] = -106;
 	DTYData[397] = -106;
 	DTYData[398] = 0x0001;
 	DTYData[400] = -105;
 	DTYData[401] = -105;
 	DTYData[402] = 0x0001;
 	DTYData[404] =  -99;
 	DTYData[405] =  -99;
 	DTYData[406] = 0x0001;
 	DTYData[408] =  -98;
 	DTYData[409] =  -98;
 	DTYData[410] = 0x0001;
 	DTYData[412] =  -97;
 	DTYData[413] =  -97;
 	DTYData[414] = 0x0001;
 	DTYData[416] =  -96;
 	DTYData[417] =  -96;
 	DTYData[418] = 0x0001;
 	DTYData[420] =  -95;
 	DTYData[421] =  -95;
 	DTYData[422] = 0x0001;
 	DTYData[424] =  -94;
 	DTYData[425] =  -94;
 	DTYData[426] = 0x0001;
 	DTYData[428] =  -93;
 	DTYData[429] =  -93;
 	DTYData[430] = 0x0001;
 	DTYData[432] =  -92;
 	DTYData[433] =  -92;
 	DTYData[434] = 0x0001;
 	DTYData[436] =  -91;
 	DTYData[437] =  -91;
 	DTYData[438] = 0x0001;
 	DTYData[440] =  -90;
 	DTYData[441] =  -90;
 	DTYData[442] = 0x0001;
 	DTYData[444] =  -89;
 	DTYData[445] =  -89;
 	DTYData[446] = 0x0001;
 	DTYData[448] =  -88;
 	DTYData[449] =  -88;
 	DTYData[450] = 0x0001;
 	DTYData[452] =  -87;
 	DTYData[453] =  -87;
 	DTYData[454] = 0x0001;
 	DTYData[456] =  -86;
 	DTYData[457] =  -86;
 	DTYData[458] = 0x0001;
 	DTYData[460] =  -85;
 	DTYData[461] =  -85;
 	DTYData[462] = 0x0001;
 	DTYData[464] =  -83;
 	DTYData[465] =  -83;
 	DTYData[466] = 0x0001;
 	DTYData[468] =  -82;
 	DTYData[469] =  -82;
 	DTYData[470] = 0x0001;
 	DTYData[472] =  -81;
 	DTYData[473] =  -81;
 	DTYData[474] = 0x0001;
 	DTYData[476] =  -80;
 	DTYData[477] =  -80;
 	DTYData[478] = 0x0001;
 	DTYData[480] =  -79;
 	DTYData[481] =  -79;
 	DTYData[482] = 0x0001;
 	DTYData[484] = 0x0003;
 	DTYData[485] = 0x0002;
 	DTYData[486] = 0x000a;
 	DTYData[488] = 0x0004;
 	DTYData[489] = 0x0002;
 	DTYData[490] = 0x000a;
 	DTYData[492] = 0x0005;
 	DTYData[493] = 0x0001;
 	DTYData[494] = 0x0001;
 	DTYData[496] = 0x0006;
 	DTYData[497] = 0x0002;
 	DTYData[498] = 0x000a;
 	DTYData[500] = 0x0007;
 	DTYData[501] = 0x0002;
 	DTYData[502] = 0x000a;
 	DTYData[504] = 0x0009;
 	DTYData[505] = 0x0001;
 	DTYData[506] = 0x0001;
 	DTYData[508] = 0x000d;
 	DTYData[510] = 0x000e;
 	DTYData[512] = 0x000f;
 	DTYData[513] = 0x0017;
 	DTYData[514] = 0x0001;
 	DTYData[516] = 0x0010;
 	DTYData[518] = 0x0011;
 	DTYData[520] = 0x0012;
 	DTYData[522] = 0x0013;
 	DTYData[524] = 0x0014;
 	DTYData[526] = 0x0015;
 	DTYData[528] = 0x0016;
 	DTYData[530] = 0x0027;
 	DTYData[531] = 0x0078;
 	DTYData[532] = 0x0001;
 	DTYData[533] = 0x005d;
 	DTYData[534] = 0x0001;
 	DTYData[535] = 0x0026;
 	DTYData[536] = 0x0001;
 	DTYData[538] = 0x003a;
 	DTYData[540] = 0x0044;
 	DTYData[541] = 0x0002;
 	DTYData[542] = 0x000a;
 	DTYData[544] = 0x0045;
 	DTYData[546] = 0x0046;
 	DTYData[548] = 0x004a;
 	DTYData[550] = 0x004c;
 	DTYData[552] = 0x0058;
 	DTYData[554] = 0x005b;
 	DTYData[555] = 0x0002;
 	DTYData[556] = 0x000a;
 	DTYData[558] = 0x005e;
 	DTYData[559] = 0x0001;
 	DTYData[560] = 0x0001;
 	DTYData[562] = 0x005f;
 	DTYData[563] = 0x0017;
 	DTYData[564] = 0x0001;
 	DTYData[566] = 0x0060;
 	DTYData[567] = 0x0060;
 	DTYData[568] = 0x0001;
 	DTYData[570] = 0x0061;
 	DTYData[571] = 0x0060;
 	DTYData[572] = 0x0001;
 	DTYData[574] = 0x0064;
 	DTYData[576] = 0x0065;
 	DTYData[578] = 0x0066;
 	DTYData[579] = 0x0066;
 	DTYData[580] = 0x0001;
 	DTYData[582] = 0x0068;
 	DTYData[584] = 0x0069;
 	DTYData[586] = 0x006a;
 	DTYData[587] = 0x006a;
 	DTYData[588] = 0x0001;
 	DTYData[590] = 0x006b;
 	DTYData[592] = 0x006c;
 	DTYData[593] = 0x006d;
 	DTYData[594] = 0x0001;
 	DTYData[596] = 0x006d;
 	DTYData[597] = 0x006d;
 	DTYData[598] = 0x0001;
 	DTYData[600] = 0x006e;
 	DTYData[601] = 0x006f;
 	DTYData[602] = 0x0001;
 	DTYData[604] = 0x006f;
 	DTYData[605] = 0x006f;
 	DTYData[606] = 0x0001;
 	DTYData[608] = 0x0070;
 	DTYData[609] = 0x0070;
 	DTYData[610] = 0x0001;
 	DTYData[612] = 0x0071;
 	DTYData[613] = 0x0071;
 	DTYData[614] = 0x0001;
 	DTYData[616] = 0x0072;
 	DTYData[617] = 0x0072;
 	DTYData[618] = 0x0001;
 	DTYData[620] = 0x0073;
 	DTYData[621] = 0x0073;
 	DTYData[622] = 0x0001;
 	DTYData[624] = 0x0074;
 	DTYData[625] = 0x0066;
 	DTYData[626] = 0x0001;
 	DTYData[628] = 0x0076;
 	DTYData[630] = 0x0077;
 	DTYData[632] = 0x0079;
 	DTYData[634] = 0x007a;
 	DTYData[636] = 0x007b;
 	DTYData[638] = -120;
 	DTYData[640] = -110;
 	DTYData[641] = -110;
 	DTYData[642] = 0x0001;
 	DTYData[644] = -109;
 	DTYData[646] = -104;
 	DTYData[647] = 0x0002;
 	DTYData[648] = 0x000a;
 	DTYData[650] = -103;
 	DTYData[651] = 0x0002;
 	DTYData[652] = 0x000a;
 	DTYData[654] = -102;
 	DTYData[655] = 0x0002;
 	DTYData[656] = 0x000a;
 	DTYData[658] = -101;
 	DTYData[659] = 0x0001;
 	DTYData[660] = 0x0001;
 	DTYData[662] = -100;
 	DTYData[663] = 0x000c;
 	DTYData[664] = 0x000a;
 	DTYData[666] =  -84;
 	DTYData[667] = 0x0002;
 	DTYData[668] = 0x000a;
 	DTYData[670] =  -82;
 	
 	// Tags the packet with its TTC code. The base class leaves TTCCode at 0 unless a subclass sets
 	// it, so this assignment has to stay in the constructor.
 	TTCCode = OracleNet8Define.TTIDTY;
    }

    /**
     * Reads nothing into fields. The reply is consumed one byte at a time only to move the reader
     * past it, so the next packet is read from the right position.
     */
    public
    void streamIn(UtilByteOrderedDataReader reader) throws UtilException {
	// skip the server's reply up to two consecutive zero bytes
	byte temp = 0;
	// Records whether the previous byte was zero, so the loop can stop on a zero pair and not on a
	// lone zero.
	boolean lastWasZero = false;
	while (true) {
	    temp = reader.readInt8();
	    // Stops only on the second of two adjacent zero bytes. For the input 05 00 07 00 00, the
	    // zero at position two is followed by 07 and does not stop the loop, and the loop ends
	    // after the fifth byte. Later bytes stay unread for the next packet.
	    if (temp == 0 && lastWasZero) {
		break;
	    }
	    // A non-zero byte clears the flag, so zeros separated by any other byte never end the
	    // loop.
	    lastWasZero = (temp == 0);
	}
    }

    /**
     * Writes 2 + 2 + 1 + 673 = 678 bytes. The order is cliRIn, cliRout, flags, then the table, and
     * the order matters because nothing separates the fields.
     */
    public
    void streamOut(UtilByteOrderedDataWriter writer) throws UtilException {
	writer.writeInt16(cliRIn);
	writer.writeInt16(cliRout);
	writer.writeInt8(flags);
	// Sends the table as raw bytes with no length prefix, so the server relies on the fixed layout
	// to find where it ends.
	writer.writeBytes(DTYData);
    }
    
    
}
