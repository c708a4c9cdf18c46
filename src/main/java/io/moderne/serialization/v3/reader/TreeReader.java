/*
 * Turns a stream of framed trees back into org.openrewrite Tree objects, one frame per call to
 * read(). Each call takes a varint tag and a 32-bit body length from the shared ByteReader. In
 * zero-copy mode, read() records where the body starts and how long it is, skips it, and hands
 * both to TreeFactory.create. Otherwise, read() passes the length to readByTag, whose switch sends
 * every listed tag to its own read method. Frames the eager path cannot place are skipped by their
 * declared length, so the stream stays lined up on the next header. Beside this dispatch sit a
 * ChildReader built around the instance and static maps of reflection objects shared by every
 * instance.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTableReader;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Tree;

/**
 * Reads serialized trees, dispatching on the type tag of each frame.
 *
 * <h3>Frame format</h3>
 * <pre>
 * [varint typeTag][int32 subtreeSize][body]
 * </pre>
 * Frames with an unknown type tag are skipped and read as null.
 */
public class TreeReader {
    /**
     * One cursor serves the whole stream. read() takes each header from it, and in zero-copy mode
     * it also supplies the body's start position and the dictionary passed to TreeFactory.create.
     * The next read() assumes the cursor sits on a frame header, so whatever consumes a body has
     * to leave it exactly past that body.
     */
    final ByteReader input;
    /**
     * Handed unchanged to TreeFactory.create on the zero-copy path. It is package-private and
     * final, so code in this package can read it directly but nothing can replace it after
     * construction.
     */
    final TypeTableReader typeTable;

    /**
     * May be null. read() forwards it as-is to TreeFactory.create, so that method receives null
     * whenever no marker table was supplied to the constructor.
     */
    private @Nullable MarkerTableReader markerTable;
    /**
     * Holds lazy || zeroCopy, so a zero-copy reader is always marked lazy as well. For example,
     * lazy=false with zeroCopy=true stores true, and only lazy=false with zeroCopy=false stores
     * false.
     */
    private boolean lazy;
    /**
     * Chooses the branch in read(). When true, bodies are never decoded there and each frame
     * becomes a tree through TreeFactory.create from its stream position. The constructor sets it
     * to exactly the zeroCopy argument, independent of lazy.
     */
    private boolean initialized;
    /**
     * Nullable like markerTable. read() itself uses it only when forwarding to TreeFactory.create
     * on the zero-copy branch, and may pass null even there.
     */
    private @Nullable BlockDecompressor blockDecompressor;

    /**
     * Static, so one map is shared by every TreeReader loaded through this class and by every
     * thread using them. ConcurrentHashMap lets those threads read and insert without extra
     * locking, and it rejects null keys and values, so a lookup that returns null always means the
     * key is absent. It holds one Object per Class key.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Also static and concurrent, holding at most one Method per Class key. A later put for the
     * same class replaces the earlier entry rather than adding a second one.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();
    /**
     * Built during field initialization, which Java runs before the constructor body. When
     * ChildReader's constructor receives this, input, typeTable and the other constructor-assigned
     * fields still hold their default values, null or false. The reference is final and belongs to
     * this reader alone, unlike the static maps around it.
     */
    private final ChildReader childReader = new ChildReader(this);
    /**
     * Keyed by String rather than Class. Because it is static, its entries outlive any single
     * reader and are visible to every instance and thread.
     */
    private static final Map<String, Constructor<?>> constructorCache = new ConcurrentHashMap<>();
    /**
     * A second String-keyed constructor map, separate from constructorCache. The same key can
     * therefore map to two different constructors, one in each map, without either overwriting the
     * other.
     */
    private static final Map<String, Constructor<?>> secondaryConstructorCache = new ConcurrentHashMap<>();
    /**
     * Maps a String to a Method, alongside methodCache, which is keyed by Class. The two maps are
     * independent, so an entry in one implies nothing about the other.
     */
    private static final Map<String, Method> methodByNameCache = new ConcurrentHashMap<>();
    /**
     * Holds Class objects by String key. Because the map is static, every Class stored in it stays
     * reachable for as long as TreeReader's own class is loaded.
     */
    private static final Map<String, Class<?>> classCache = new ConcurrentHashMap<>();

    /**
     * Takes the stream, the tables, the decompressor and two mode flags, and folds the flags into
     * the lazy and initialized fields instead of storing them as given; zeroCopy dominates. No
     * argument is checked here, so a null input surfaces only as a NullPointerException when
     * read() first calls readVarInt.
     */
    public TreeReader(ByteReader input, TypeTableReader typeTable,
                      @Nullable MarkerTableReader markerTable, boolean lazy,
                      boolean zeroCopy, @Nullable BlockDecompressor blockDecompressor) {
        // Assigned only now, after childReader has already been created with a reference to this
        // object. Every later call on this reader uses this one ByteReader.
        this.input = input;
        // Kept for the life of the reader, because the field is final. The same table object is
        // passed to every TreeFactory.create call this reader makes.
        this.typeTable = typeTable;
        // Stored even in eager mode, though read() forwards it only from the zero-copy branch.
        this.markerTable = markerTable;
        // For example, (in, types, null, false, true, null) stores lazy=true and initialized=true.
        // (in, types, null, true, false, null) stores lazy=true but initialized=false, and read()
        // then takes the eager path.
        this.lazy = lazy || zeroCopy;
        // Only zeroCopy decides initialized. A lazy flag on its own never moves read() onto the
        // position-based branch.
        this.initialized = zeroCopy;
        // May be null even when zeroCopy is true. read() hands whatever is stored here straight to
        // TreeFactory.create.
        this.blockDecompressor = blockDecompressor;
    }

    /**
     * Read one tree frame: its type tag, then its subtree size.
     * Returns null for unknown type tags after skipping their subtree.
     */
    public final @Nullable Tree read() {
        // Header order is fixed: the varint tag is consumed first, then the length, matching the
        // frame layout in the class comment. Swapping these two reads would misread both values
        // and misplace every later frame.
        int tag = input.readVarInt();
        // A fixed-width 32-bit count of the body bytes after this header. Both skip calls below
        // advance by exactly this many bytes to reach the next frame, so the header itself is
        // never counted.
        int subtreeSize = input.readInt();

        // Zero-copy mode: skip the body and create the tree from its position
        if (initialized) {
            // Captured before the skip, so it marks the first body byte; taken after the skip, it
            // would point at the next frame's header. For example, if the header ends at offset
            // 100 and subtreeSize is 40, position is 100 and skipping 40 leaves the next read() at
            // 140.
            int position = input.getPosition();
            // Passes over the body without decoding it. The next read() therefore starts on the
            // following header no matter when, or whether, the created tree looks at these bytes.
            input.skip(subtreeSize);
            // Every tag reaches TreeFactory.create on this branch, because the isKnownTag test
            // further down is never reached once initialized is true. position and subtreeSize
            // together describe the body range. getDictionary is called after the skip, so it
            // reports the reader's state at that point.
            return TreeFactory.create(tag, blockDecompressor, position, subtreeSize, typeTable, markerTable, input.getDictionary());
        }

        // Normal eager path
        if (!TreeTypes.isKnownTag(tag)) {
            // Skipping by the declared length drops the whole body, including any frames nested
            // inside it, so none of them is ever offered to readByTag.
            input.skip(subtreeSize);
            // A null here is the only sign of a skipped frame, and a caller cannot tell it apart
            // from a null returned by readByTag, whose result is also nullable.
            return null;
        }
        // Reached only for tags that isKnownTag accepts, with the stream at the first body byte.
        // If isKnownTag accepts a tag that has no case in the switch, readByTag's default skips
        // the body just as the branch above does.
        return readByTag(tag, subtreeSize);
    }

    /**
     * Dispatches one frame body by its exact tag value, after read() has already consumed the
     * header. Every case forwards subtreeSize unchanged and returns the callee's result with no
     * further processing, so a null from any read method reaches read()'s caller as it is. Being
     * package-private, it can be called directly from this package, bypassing read()'s isKnownTag
     * filter; the default case covers that route.
     */
    @Nullable Tree readByTag(int tag, int subtreeSize) {
        // Tags fall into separate runs: 0 through 5, then runs that each start at a multiple of
        // 1000 and count up one by one. Any value between runs, such as 6, 999, 1105, 13000 or
        // 17000, matches no case and reaches default.
        switch (tag) {
            // Tags 0 to 5 are the only cases below 1000. Tag 3 calls readSnippet2, a different
            // method from readSnippet, which tag 1096 calls.
            case 0: return readQuark(subtreeSize);
            case 1: return readRemoteArchive(subtreeSize);
            case 2: return readRemoteFile(subtreeSize);
            case 3: return readSnippet2(subtreeSize);
            case 4: return readPlainText(subtreeSize);
            case 5: return readParseError(subtreeSize);
            // Run 1000 through 1104 has 105 consecutive tags. 1104 is its last, so 1105 reaches
            // default.
            case 1000: return readAnnotatedType(subtreeSize);
            case 1001: return readAnnotation(subtreeSize);
            case 1002: return readArrayAccess(subtreeSize);
            case 1003: return readArrayDimension(subtreeSize);
            case 1004: return readArrayType(subtreeSize);
            case 1005: return readAssert(subtreeSize);
            case 1006: return readAssignment(subtreeSize);
            // Calls readAssignmentOperation2, not readAssignmentOperation, which tag 4006 uses.
            // Numeric suffixes on method names do not follow tag order, so find a branch by its
            // tag, not by its suffix.
            case 1007: return readAssignmentOperation2(subtreeSize);
            // readBinary2 here, readBinary for tag 4009 and readBinary3 for tag 16002 are three
            // separate methods reached by three separate tags.
            case 1008: return readBinary2(subtreeSize);
            case 1009: return readBlock(subtreeSize);
            case 1010: return readBreak(subtreeSize);
            case 1011: return readCase(subtreeSize);
            case 1012: return readClassDeclarationKind(subtreeSize);
            case 1013: return readClassDeclaration(subtreeSize);
            // Calls readCompilationUnit6. The unsuffixed readCompilationUnit belongs to tag 2053,
            // and suffixes 2 to 5 belong to tags 2457, 4014, 3001 and 16005, so suffix number and
            // tag order disagree throughout.
            case 1014: return readCompilationUnit6(subtreeSize);
            // readContinue2 here; tag 2059 calls the unsuffixed readContinue.
            case 1015: return readContinue2(subtreeSize);
            case 1016: return readControlParentheses(subtreeSize);
            case 1017: return readDeconstructionPattern(subtreeSize);
            case 1018: return readDoWhileLoop(subtreeSize);
            // readEmpty2 here, while tag 8006 calls readEmpty. Tags 11002, 15003 and 18002 call
            // readJsonEmpty, readProtoEmpty and readTomlEmpty, which are yet other methods.
            case 1019: return readEmpty2(subtreeSize);
            case 1020: return readEnumValue(subtreeSize);
            case 1021: return readEnumValueSet(subtreeSize);
            // Tag 1022 calls readErroneous and tag 1079 calls readErroneous2, so changing either
            // one touches only its own case.
            case 1022: return readErroneous(subtreeSize);
            case 1023: return readFieldAccess(subtreeSize);
            case 1024: return readForEachLoopControl(subtreeSize);
            case 1025: return readForEachLoop(subtreeSize);
            case 1026: return readForLoopControl(subtreeSize);
            case 1027: return readForLoop(subtreeSize);
            // readIdentifier here; tag 8012 calls readIdentifier2.
            case 1028: return readIdentifier(subtreeSize);
            // readIfElse (1029) and readIf (1030) have counterparts readIfElse2 (2145) and readIf2
            // (2144), where the two tags come in the opposite order.
            case 1029: return readIfElse(subtreeSize);
            case 1030: return readIf(subtreeSize);
            case 1031: return readImport(subtreeSize);
            case 1032: return readInstanceOf(subtreeSize);
            case 1033: return readIntersectionType(subtreeSize);
            case 1034: return readLabel(subtreeSize);
            case 1035: return readLambdaParameters(subtreeSize);
            // readLambda here; tag 4047 calls readLambda2.
            case 1036: return readLambda(subtreeSize);
            case 1037: return readLambdaBody(subtreeSize);
            case 1038: return readMemberReference(subtreeSize);
            case 1039: return readMethodDeclaration(subtreeSize);
            case 1040: return readMethodInvocation(subtreeSize);
            case 1041: return readModifier(subtreeSize);
            case 1042: return readMultiCatch(subtreeSize);
            case 1043: return readNewArray(subtreeSize);
            case 1044: return readNewClass(subtreeSize);
            case 1045: return readNullableType(subtreeSize);
            case 1046: return readPackage(subtreeSize);
            case 1047: return readParameterizedType(subtreeSize);
            case 1048: return readParentheses(subtreeSize);
            case 1049: return readParenthesizedTypeTree(subtreeSize);
            case 1050: return readPrimitive(subtreeSize);
            // readReturn2 here. readReturn is tag 1090 and readReturn3 is tag 2340, so the three
            // return-named methods are spread over two runs.
            case 1051: return readReturn2(subtreeSize);
            case 1052: return readSwitch(subtreeSize);
            // readSwitchExpression here; tag 4076 calls readSwitchExpression2.
            case 1053: return readSwitchExpression(subtreeSize);
            case 1054: return readSynchronized(subtreeSize);
            case 1055: return readTernary(subtreeSize);
            case 1056: return readThrow(subtreeSize);
            case 1057: return readCatch(subtreeSize);
            case 1058: return readTryResource(subtreeSize);
            case 1059: return readTry(subtreeSize);
            case 1060: return readTypeBound(subtreeSize);
            case 1061: return readTypeCast(subtreeSize);
            // Tags 1062 and 1063 call readTypeParameter and readTypeParameters, whose names differ
            // only by a trailing s. Swapping them would send every frame of one kind to the
            // other's reader.
            case 1062: return readTypeParameter(subtreeSize);
            case 1063: return readTypeParameters(subtreeSize);
            // readUnary here. readUnary2, readUnary3 and readUnary4 belong to tags 4082, 7010 and
            // 8024.
            case 1064: return readUnary(subtreeSize);
            case 1065: return readUnknownSource(subtreeSize);
            case 1066: return readUnknown(subtreeSize);
            case 1067: return readNamedVariable(subtreeSize);
            case 1068: return readVariableDeclarations(subtreeSize);
            case 1069: return readWhileLoop(subtreeSize);
            case 1070: return readWildcard(subtreeSize);
            case 1071: return readYield(subtreeSize);
            // From 1072 to 1104 some method names carry a Javadoc prefix and some do not. The tags
            // stay consecutive, and each still has exactly one case.
            case 1072: return readJavadocAttribute(subtreeSize);
            case 1073: return readJavadocAuthor(subtreeSize);
            case 1074: return readJavadocDeprecated(subtreeSize);
            // readDocComment here; tag 4091 calls readDocComment2.
            case 1075: return readDocComment(subtreeSize);
            case 1076: return readDocRoot(subtreeSize);
            case 1077: return readDocType(subtreeSize);
            case 1078: return readEndElement(subtreeSize);
            // readErroneous2, distinct from the readErroneous of tag 1022.
            case 1079: return readErroneous2(subtreeSize);
            case 1080: return readHidden(subtreeSize);
            // readIndex here; tag 8014 calls readIndex2.
            case 1081: return readIndex(subtreeSize);
            case 1082: return readInheritDoc(subtreeSize);
            case 1083: return readInlinedValue(subtreeSize);
            // readLineBreak here; tag 4092 calls readLineBreak2.
            case 1084: return readLineBreak(subtreeSize);
            case 1085: return readLink(subtreeSize);
            // readLiteral here; tag 8016 calls readLiteral2.
            case 1086: return readLiteral(subtreeSize);
            // readParameter here; tag 3011 calls readParameter2.
            case 1087: return readParameter(subtreeSize);
            case 1088: return readProvides(subtreeSize);
            case 1089: return readReference(subtreeSize);
            case 1090: return readReturn(subtreeSize);
            case 1091: return readSee(subtreeSize);
            case 1092: return readSerial(subtreeSize);
            case 1093: return readSerialData(subtreeSize);
            case 1094: return readSerialField(subtreeSize);
            case 1095: return readSince(subtreeSize);
            // readSnippet, the unsuffixed counterpart of readSnippet2 at tag 3.
            case 1096: return readSnippet(subtreeSize);
            case 1097: return readStartElement(subtreeSize);
            case 1098: return readSummary(subtreeSize);
            case 1099: return readText(subtreeSize);
            case 1100: return readJavadocThrows(subtreeSize);
            case 1101: return readJavadocUnknownBlock(subtreeSize);
            case 1102: return readJavadocUnknownInline(subtreeSize);
            case 1103: return readJavadocUses(subtreeSize);
            // Last case of the 1000 run, and the highest tag below 2000 that has a case.
            case 1104: return readJavadocVersion(subtreeSize);
            // Run 2000 through 2477 is the largest here, with 478 consecutive tags. Its cases are
            // in ascending tag order, which makes a skipped or repeated tag easy to spot when
            // adding one.
            case 2000: return readCobolAbbreviation(subtreeSize);
            case 2001: return readCobolAccept(subtreeSize);
            case 2002: return readCobolAcceptFromDateStatement(subtreeSize);
            case 2003: return readCobolAcceptFromEscapeKeyStatement(subtreeSize);
            case 2004: return readCobolAcceptFromMnemonicStatement(subtreeSize);
            case 2005: return readCobolAcceptMessageCountStatement(subtreeSize);
            case 2006: return readCobolAccessModeClause(subtreeSize);
            case 2007: return readCobolAdd(subtreeSize);
            case 2008: return readCobolAddCorresponding(subtreeSize);
            case 2009: return readCobolAddTo(subtreeSize);
            case 2010: return readCobolAddToGiving(subtreeSize);
            case 2011: return readCobolAlphabetAlso(subtreeSize);
            case 2012: return readCobolAlphabetClause(subtreeSize);
            case 2013: return readCobolAlphabetLiteral(subtreeSize);
            case 2014: return readCobolAlphabetThrough(subtreeSize);
            case 2015: return readCobolAlterProceedTo(subtreeSize);
            case 2016: return readCobolAlterStatement(subtreeSize);
            case 2017: return readCobolAlteredGoTo(subtreeSize);
            case 2018: return readCobolAlternateRecordKeyClause(subtreeSize);
            case 2019: return readCobolAndOrCondition(subtreeSize);
            case 2020: return readCobolArgument(subtreeSize);
            case 2021: return readCobolArithmeticExpression(subtreeSize);
            case 2022: return readCobolAssignClause(subtreeSize);
            case 2023: return readCobolBlockContainsClause(subtreeSize);
            case 2024: return readCobolBlockContainsTo(subtreeSize);
            case 2025: return readCobolCall(subtreeSize);
            case 2026: return readCobolCallBy(subtreeSize);
            case 2027: return readCobolCallGivingPhrase(subtreeSize);
            case 2028: return readCobolCallPhrase(subtreeSize);
            case 2029: return readCobolCancel(subtreeSize);
            // From tag 2030 on, names in this run drop the Cobol prefix that tags 2000 to 2029
            // carry. Only the tag decides dispatch, so the naming change does not affect which
            // frames reach which method.
            case 2030: return readCancelCall(subtreeSize);
            case 2031: return readChannelClause(subtreeSize);
            case 2032: return readClassClause(subtreeSize);
            case 2033: return readClassClauseThrough(subtreeSize);
            case 2034: return readClassCondition(subtreeSize);
            case 2035: return readClose(subtreeSize);
            case 2036: return readCloseFile(subtreeSize);
            case 2037: return readClosePortFileIOStatement(subtreeSize);
            case 2038: return readClosePortFileIOUsingAssociatedData(subtreeSize);
            case 2039: return readClosePortFileIOUsingAssociatedDataLength(subtreeSize);
            case 2040: return readClosePortFileIOUsingCloseDisposition(subtreeSize);
            case 2041: return readCloseReelUnitStatement(subtreeSize);
            case 2042: return readCloseRelativeStatement(subtreeSize);
            case 2043: return readCodeSetClause(subtreeSize);
            case 2044: return readCollatingSequenceAlphabet(subtreeSize);
            case 2045: return readCollatingSequenceClause(subtreeSize);
            case 2046: return readCombinableCondition(subtreeSize);
            // readCommentEntry here; tag 2456 calls readCommentEntry2.
            case 2047: return readCommentEntry(subtreeSize);
            case 2048: return readCommitmentControlClause(subtreeSize);
            case 2049: return readCommunicationDescriptionEntryFormat1(subtreeSize);
            case 2050: return readCommunicationDescriptionEntryFormat2(subtreeSize);
            case 2051: return readCommunicationDescriptionEntryFormat3(subtreeSize);
            case 2052: return readCommunicationSection(subtreeSize);
            // The unsuffixed readCompilationUnit; its five suffixed variants are spread across
            // other runs.
            case 2053: return readCompilationUnit(subtreeSize);
            case 2054: return readCompute(subtreeSize);
            case 2055: return readCondition(subtreeSize);
            case 2056: return readConditionNameReference(subtreeSize);
            case 2057: return readConditionNameSubscriptReference(subtreeSize);
            case 2058: return readConfigurationSection(subtreeSize);
            // readContinue here; tag 1015 calls readContinue2.
            case 2059: return readContinue(subtreeSize);
            case 2060: return readCurrencyClause(subtreeSize);
            case 2061: return readDataAlignedClause(subtreeSize);
            case 2062: return readDataBaseSection(subtreeSize);
            case 2063: return readDataBaseSectionEntry(subtreeSize);
            case 2064: return readBlankWhenZeroClause(subtreeSize);
            case 2065: return readCommonOwnLocalClause(subtreeSize);
            case 2066: return readDataDescriptionEntry(subtreeSize);
            case 2067: return readDataDivision(subtreeSize);
            case 2068: return readDataExternalClause(subtreeSize);
            case 2069: return readDataGlobalClause(subtreeSize);
            case 2070: return readDataIntegerStringClause(subtreeSize);
            case 2071: return readDataJustifiedClause(subtreeSize);
            case 2072: return readDataOccursClause(subtreeSize);
            case 2073: return readDataOccursDepending(subtreeSize);
            case 2074: return readDataOccursIndexed(subtreeSize);
            case 2075: return readDataOccursSort(subtreeSize);
            case 2076: return readDataOccursTo(subtreeSize);
            case 2077: return readDataPictureClause(subtreeSize);
            case 2078: return readDataReceivedByClause(subtreeSize);
            case 2079: return readDataRecordAreaClause(subtreeSize);
            case 2080: return readDataRecordsClause(subtreeSize);
            case 2081: return readDataRedefinesClause(subtreeSize);
            case 2082: return readDataRenamesClause(subtreeSize);
            case 2083: return readDataSignClause(subtreeSize);
            case 2084: return readDataSynchronizedClause(subtreeSize);
            case 2085: return readDataThreadLocalClause(subtreeSize);
            case 2086: return readDataTypeClause(subtreeSize);
            case 2087: return readDataTypeDefClause(subtreeSize);
            case 2088: return readDataUsageClause(subtreeSize);
            case 2089: return readDataUsingClause(subtreeSize);
            case 2090: return readDataValueClause(subtreeSize);
            case 2091: return readDataValueInterval(subtreeSize);
            case 2092: return readDataValueIntervalTo(subtreeSize);
            case 2093: return readDataWithLowerBoundsClause(subtreeSize);
            case 2094: return readDecimalPointClause(subtreeSize);
            case 2095: return readDefaultComputationalSignClause(subtreeSize);
            case 2096: return readDefaultDisplaySignClause(subtreeSize);
            case 2097: return readDelete(subtreeSize);
            case 2098: return readDestinationCountClause(subtreeSize);
            case 2099: return readDestinationTableClause(subtreeSize);
            case 2100: return readDisable(subtreeSize);
            case 2101: return readDisplay(subtreeSize);
            case 2102: return readDisplayAt(subtreeSize);
            case 2103: return readDisplayUpon(subtreeSize);
            case 2104: return readDivide(subtreeSize);
            case 2105: return readDivideGiving(subtreeSize);
            case 2106: return readDivideGivingPhrase(subtreeSize);
            case 2107: return readDivideInto(subtreeSize);
            case 2108: return readDivideRemainder(subtreeSize);
            case 2109: return readEnable(subtreeSize);
            case 2110: return readEndKeyClause(subtreeSize);
            case 2111: return readEndProgram(subtreeSize);
            case 2112: return readEntry(subtreeSize);
            case 2113: return readEnvironmentDivision(subtreeSize);
            case 2114: return readEnvironmentSwitchNameClause(subtreeSize);
            case 2115: return readEnvironmentSwitchNameSpecialNamesStatusPhrase(subtreeSize);
            case 2116: return readErrorKeyClause(subtreeSize);
            case 2117: return readEvaluate(subtreeSize);
            case 2118: return readEvaluateAlso(subtreeSize);
            case 2119: return readEvaluateAlsoCondition(subtreeSize);
            case 2120: return readEvaluateCondition(subtreeSize);
            case 2121: return readEvaluateThrough(subtreeSize);
            case 2122: return readEvaluateWhen(subtreeSize);
            case 2123: return readEvaluateWhenPhrase(subtreeSize);
            case 2124: return readExecCicsStatement(subtreeSize);
            case 2125: return readExecSqlImsStatement(subtreeSize);
            case 2126: return readExecSqlStatement(subtreeSize);
            case 2127: return readExhibit(subtreeSize);
            case 2128: return readExit(subtreeSize);
            case 2129: return readExternalClause(subtreeSize);
            case 2130: return readFigurativeConstant(subtreeSize);
            case 2131: return readFileControlEntry(subtreeSize);
            case 2132: return readFileControlParagraph(subtreeSize);
            case 2133: return readFileDescriptionEntry(subtreeSize);
            case 2134: return readFileSection(subtreeSize);
            case 2135: return readFileStatusClause(subtreeSize);
            // readFunctionCall here. Tag 8010 calls readFunctionCall2 and tag 9020 calls
            // functionCall, so three separate methods share this base name.
            case 2136: return readFunctionCall(subtreeSize);
            case 2137: return readGenerate(subtreeSize);
            case 2138: return readGlobalClause(subtreeSize);
            case 2139: return readGoBack(subtreeSize);
            case 2140: return readGoTo(subtreeSize);
            case 2141: return readGoToDependingOnStatement(subtreeSize);
            case 2142: return readIdentificationDivision(subtreeSize);
            case 2143: return readIdentificationDivisionParagraph(subtreeSize);
            // readIf2 and readIfElse2 reuse the base names of tags 1030 and 1029, but they are
            // separate methods.
            case 2144: return readIf2(subtreeSize);
            case 2145: return readIfElse2(subtreeSize);
            case 2146: return readIfThen(subtreeSize);
            case 2147: return readInData(subtreeSize);
            case 2148: return readInFile(subtreeSize);
            case 2149: return readInLibrary(subtreeSize);
            case 2150: return readInMnemonic(subtreeSize);
            case 2151: return readInSection(subtreeSize);
            case 2152: return readInTable(subtreeSize);
            case 2153: return readInitialize(subtreeSize);
            case 2154: return readInitializeReplacingBy(subtreeSize);
            case 2155: return readInitializeReplacingPhrase(subtreeSize);
            case 2156: return readInitiate(subtreeSize);
            case 2157: return readInputOutputSection(subtreeSize);
            case 2158: return readInspect(subtreeSize);
            // Tags 2159 and 2160 call readInspectAllLeading and readInspectAllLeadings, and tags
            // 2166 and 2167 call the same singular and plural pair with Replacing in the name.
            // Names this close make it easy to cross two cases when editing.
            case 2159: return readInspectAllLeading(subtreeSize);
            case 2160: return readInspectAllLeadings(subtreeSize);
            case 2161: return readInspectBeforeAfter(subtreeSize);
            case 2162: return readInspectBy(subtreeSize);
            case 2163: return readInspectCharacters(subtreeSize);
            case 2164: return readInspectConvertingPhrase(subtreeSize);
            case 2165: return readInspectFor(subtreeSize);
            case 2166: return readInspectReplacingAllLeading(subtreeSize);
            case 2167: return readInspectReplacingAllLeadings(subtreeSize);
            case 2168: return readInspectReplacingCharacters(subtreeSize);
            case 2169: return readInspectReplacingPhrase(subtreeSize);
            case 2170: return readInspectTallyingPhrase(subtreeSize);
            case 2171: return readInspectTallyingReplacingPhrase(subtreeSize);
            case 2172: return readInspectTo(subtreeSize);
            case 2173: return readIoControlParagraph(subtreeSize);
            case 2174: return readLabelRecordsClause(subtreeSize);
            case 2175: return readLibraryAttributeClauseFormat1(subtreeSize);
            case 2176: return readLibraryAttributeClauseFormat2(subtreeSize);
            case 2177: return readLibraryAttributeFunction(subtreeSize);
            case 2178: return readLibraryAttributeParameter(subtreeSize);
            case 2179: return readLibraryAttributeTitle(subtreeSize);
            case 2180: return readLibraryDescriptionEntryFormat1(subtreeSize);
            case 2181: return readLibraryDescriptionEntryFormat2(subtreeSize);
            case 2182: return readLibraryEntryProcedureClauseFormat1(subtreeSize);
            case 2183: return readLibraryEntryProcedureClauseFormat2(subtreeSize);
            case 2184: return readLibraryEntryProcedureForClause(subtreeSize);
            case 2185: return readLibraryEntryProcedureGivingClause(subtreeSize);
            case 2186: return readLibraryEntryProcedureUsingClause(subtreeSize);
            case 2187: return readLibraryEntryProcedureWithClause(subtreeSize);
            case 2188: return readLibraryIsCommonClause(subtreeSize);
            case 2189: return readLibraryIsGlobalClause(subtreeSize);
            case 2190: return readLinageClause(subtreeSize);
            case 2191: return readLinageFootingAt(subtreeSize);
            case 2192: return readLinageLinesAtBottom(subtreeSize);
            case 2193: return readLinageLinesAtTop(subtreeSize);
            case 2194: return readLinkageSection(subtreeSize);
            case 2195: return readLocalStorageSection(subtreeSize);
            case 2196: return readMerge(subtreeSize);
            case 2197: return readMergeCollatingSequencePhrase(subtreeSize);
            case 2198: return readMergeGiving(subtreeSize);
            case 2199: return readMergeGivingPhrase(subtreeSize);
            case 2200: return readMergeOnKeyClause(subtreeSize);
            case 2201: return readMergeOutputProcedurePhrase(subtreeSize);
            case 2202: return readMergeOutputThrough(subtreeSize);
            case 2203: return readMergeUsing(subtreeSize);
            case 2204: return readMergeable(subtreeSize);
            case 2205: return readMessageCountClause(subtreeSize);
            case 2206: return readMessageDateClause(subtreeSize);
            case 2207: return readMessageTimeClause(subtreeSize);
            case 2208: return readMoveCorrespondingToStatement(subtreeSize);
            case 2209: return readMoveStatement(subtreeSize);
            case 2210: return readMoveToStatement(subtreeSize);
            // readMultDiv and readMultDivs are separate methods on adjacent tags 2211 and 2212.
            // The same singular and plural pairing appears at 2228 and 2229, 2245 and 2246, and
            // 2247 and 2248.
            case 2211: return readMultDiv(subtreeSize);
            case 2212: return readMultDivs(subtreeSize);
            case 2213: return readMultipleFileClause(subtreeSize);
            case 2214: return readMultipleFilePosition(subtreeSize);
            case 2215: return readMultiply(subtreeSize);
            case 2216: return readMultiplyGiving(subtreeSize);
            case 2217: return readMultiplyRegular(subtreeSize);
            case 2218: return readNextSentence(subtreeSize);
            case 2219: return readObjectComputer(subtreeSize);
            case 2220: return readObjectComputerDefinition(subtreeSize);
            case 2221: return readOdtClause(subtreeSize);
            case 2222: return readOpen(subtreeSize);
            case 2223: return readOpenIOExtendStatement(subtreeSize);
            case 2224: return readOpenInputOutputStatement(subtreeSize);
            case 2225: return readOpenable(subtreeSize);
            case 2226: return readOrganizationClause(subtreeSize);
            case 2227: return readPaddingCharacterClause(subtreeSize);
            case 2228: return readParagraph(subtreeSize);
            case 2229: return readParagraphs(subtreeSize);
            case 2230: return readParenthesized(subtreeSize);
            case 2231: return readPasswordClause(subtreeSize);
            case 2232: return readPerform(subtreeSize);
            case 2233: return readPerformInlineStatement(subtreeSize);
            case 2234: return readPerformProcedureStatement(subtreeSize);
            case 2235: return readPerformTestClause(subtreeSize);
            case 2236: return readPerformTimes(subtreeSize);
            case 2237: return readPerformUntil(subtreeSize);
            case 2238: return readPerformVarying(subtreeSize);
            case 2239: return readPerformVaryingClause(subtreeSize);
            case 2240: return readPerformVaryingPhrase(subtreeSize);
            case 2241: return readPerformable(subtreeSize);
            case 2242: return readPicture(subtreeSize);
            case 2243: return readPictureString(subtreeSize);
            case 2244: return readPlusMinus(subtreeSize);
            case 2245: return readPower(subtreeSize);
            case 2246: return readPowers(subtreeSize);
            case 2247: return readProcedureDeclarative(subtreeSize);
            case 2248: return readProcedureDeclaratives(subtreeSize);
            case 2249: return readProcedureDivision(subtreeSize);
            case 2250: return readProcedureDivisionBody(subtreeSize);
            case 2251: return readProcedureDivisionByReference(subtreeSize);
            case 2252: return readProcedureDivisionByReferencePhrase(subtreeSize);
            case 2253: return readProcedureDivisionByValuePhrase(subtreeSize);
            case 2254: return readProcedureDivisionGivingClause(subtreeSize);
            case 2255: return readProcedureDivisionUsingClause(subtreeSize);
            case 2256: return readProcedureName(subtreeSize);
            case 2257: return readProcedureSection(subtreeSize);
            case 2258: return readProcedureSectionHeader(subtreeSize);
            case 2259: return readProgramIdParagraph(subtreeSize);
            case 2260: return readProgramLibrarySection(subtreeSize);
            case 2261: return readProgramUnit(subtreeSize);
            case 2262: return readPurge(subtreeSize);
            // Tags 2263 to 2267 call readQualifiedDataName and its Format1 to Format4 variants,
            // five distinct methods on consecutive tags.
            case 2263: return readQualifiedDataName(subtreeSize);
            case 2264: return readQualifiedDataNameFormat1(subtreeSize);
            case 2265: return readQualifiedDataNameFormat2(subtreeSize);
            case 2266: return readQualifiedDataNameFormat3(subtreeSize);
            case 2267: return readQualifiedDataNameFormat4(subtreeSize);
            case 2268: return readQualifiedInData(subtreeSize);
            case 2269: return readRead(subtreeSize);
            case 2270: return readReadInto(subtreeSize);
            case 2271: return readReadKey(subtreeSize);
            case 2272: return readReadWith(subtreeSize);
            case 2273: return readReceivable(subtreeSize);
            case 2274: return readReceive(subtreeSize);
            case 2275: return readReceiveFrom(subtreeSize);
            case 2276: return readReceiveFromStatement(subtreeSize);
            case 2277: return readReceiveIntoStatement(subtreeSize);
            case 2278: return readReceiveWith(subtreeSize);
            case 2279: return readRecordContainsClause(subtreeSize);
            case 2280: return readRecordContainsClauseFormat1(subtreeSize);
            case 2281: return readRecordContainsClauseFormat2(subtreeSize);
            case 2282: return readRecordContainsClauseFormat3(subtreeSize);
            case 2283: return readRecordContainsTo(subtreeSize);
            case 2284: return readRecordDelimiterClause(subtreeSize);
            case 2285: return readRecordKeyClause(subtreeSize);
            case 2286: return readRecordingModeClause(subtreeSize);
            case 2287: return readReferenceModifier(subtreeSize);
            case 2288: return readRelationArithmeticComparison(subtreeSize);
            case 2289: return readRelationCombinedComparison(subtreeSize);
            case 2290: return readRelationCombinedCondition(subtreeSize);
            case 2291: return readRelationSignCondition(subtreeSize);
            case 2292: return readRelationalOperator(subtreeSize);
            case 2293: return readRelativeKeyClause(subtreeSize);
            case 2294: return readRelease(subtreeSize);
            case 2295: return readReportClause(subtreeSize);
            case 2296: return readReportDescription(subtreeSize);
            case 2297: return readReportDescriptionEntry(subtreeSize);
            case 2298: return readReportDescriptionFirstDetailClause(subtreeSize);
            case 2299: return readReportDescriptionFootingClause(subtreeSize);
            case 2300: return readReportDescriptionGlobalClause(subtreeSize);
            case 2301: return readReportDescriptionHeadingClause(subtreeSize);
            case 2302: return readReportDescriptionLastDetailClause(subtreeSize);
            case 2303: return readReportDescriptionPageLimitClause(subtreeSize);
            case 2304: return readReportGroupBlankWhenZeroClause(subtreeSize);
            case 2305: return readReportGroupColumnNumberClause(subtreeSize);
            case 2306: return readReportGroupDescriptionEntryFormat1(subtreeSize);
            case 2307: return readReportGroupDescriptionEntryFormat2(subtreeSize);
            case 2308: return readReportGroupDescriptionEntryFormat3(subtreeSize);
            case 2309: return readReportGroupIndicateClause(subtreeSize);
            case 2310: return readReportGroupJustifiedClause(subtreeSize);
            case 2311: return readReportGroupLineNumberClause(subtreeSize);
            case 2312: return readReportGroupLineNumberNextPage(subtreeSize);
            case 2313: return readReportGroupLineNumberPlus(subtreeSize);
            case 2314: return readReportGroupNextGroupClause(subtreeSize);
            case 2315: return readReportGroupNextGroupNextPage(subtreeSize);
            case 2316: return readReportGroupNextGroupPlus(subtreeSize);
            case 2317: return readReportGroupPictureClause(subtreeSize);
            case 2318: return readReportGroupResetClause(subtreeSize);
            case 2319: return readReportGroupSignClause(subtreeSize);
            case 2320: return readReportGroupSourceClause(subtreeSize);
            case 2321: return readReportGroupSumClause(subtreeSize);
            case 2322: return readReportGroupTypeClause(subtreeSize);
            case 2323: return readReportGroupTypeControlFooting(subtreeSize);
            case 2324: return readReportGroupTypeControlHeading(subtreeSize);
            case 2325: return readReportGroupTypeDetail(subtreeSize);
            case 2326: return readReportGroupTypePageFooting(subtreeSize);
            case 2327: return readReportGroupTypePageHeading(subtreeSize);
            case 2328: return readReportGroupTypeReportFooting(subtreeSize);
            case 2329: return readReportGroupTypeReportHeading(subtreeSize);
            case 2330: return readReportGroupUsageClause(subtreeSize);
            case 2331: return readReportGroupValueClause(subtreeSize);
            case 2332: return readReportName(subtreeSize);
            case 2333: return readReportSection(subtreeSize);
            case 2334: return readRerunClause(subtreeSize);
            case 2335: return readRerunEveryClock(subtreeSize);
            case 2336: return readRerunEveryOf(subtreeSize);
            case 2337: return readRerunEveryRecords(subtreeSize);
            case 2338: return readReserveClause(subtreeSize);
            case 2339: return readReserveNetworkClause(subtreeSize);
            // readReturn3, the third of the return-named methods.
            case 2340: return readReturn3(subtreeSize);
            case 2341: return readReturnInto(subtreeSize);
            case 2342: return readRewrite(subtreeSize);
            case 2343: return readRewriteFrom(subtreeSize);
            case 2344: return readRoundable(subtreeSize);
            case 2345: return readSameClause(subtreeSize);
            case 2346: return readScreenDescriptionAutoClause(subtreeSize);
            case 2347: return readScreenDescriptionBackgroundColorClause(subtreeSize);
            case 2348: return readScreenDescriptionBellClause(subtreeSize);
            case 2349: return readScreenDescriptionBlankClause(subtreeSize);
            case 2350: return readScreenDescriptionBlankWhenZeroClause(subtreeSize);
            case 2351: return readScreenDescriptionBlinkClause(subtreeSize);
            case 2352: return readScreenDescriptionColumnClause(subtreeSize);
            case 2353: return readScreenDescriptionControlClause(subtreeSize);
            case 2354: return readScreenDescriptionEntry(subtreeSize);
            case 2355: return readScreenDescriptionEraseClause(subtreeSize);
            case 2356: return readScreenDescriptionForegroundColorClause(subtreeSize);
            case 2357: return readScreenDescriptionFromClause(subtreeSize);
            case 2358: return readScreenDescriptionFullClause(subtreeSize);
            case 2359: return readScreenDescriptionGridClause(subtreeSize);
            case 2360: return readScreenDescriptionJustifiedClause(subtreeSize);
            case 2361: return readScreenDescriptionLightClause(subtreeSize);
            case 2362: return readScreenDescriptionLineClause(subtreeSize);
            case 2363: return readScreenDescriptionPictureClause(subtreeSize);
            case 2364: return readScreenDescriptionPromptClause(subtreeSize);
            case 2365: return readScreenDescriptionPromptOccursClause(subtreeSize);
            case 2366: return readScreenDescriptionRequiredClause(subtreeSize);
            case 2367: return readScreenDescriptionReverseVideoClause(subtreeSize);
            case 2368: return readScreenDescriptionSecureClause(subtreeSize);
            case 2369: return readScreenDescriptionSignClause(subtreeSize);
            case 2370: return readScreenDescriptionSizeClause(subtreeSize);
            case 2371: return readScreenDescriptionToClause(subtreeSize);
            case 2372: return readScreenDescriptionUnderlineClause(subtreeSize);
            case 2373: return readScreenDescriptionUsageClause(subtreeSize);
            case 2374: return readScreenDescriptionUsingClause(subtreeSize);
            case 2375: return readScreenDescriptionValueClause(subtreeSize);
            case 2376: return readScreenDescriptionZeroFillClause(subtreeSize);
            case 2377: return readScreenSection(subtreeSize);
            case 2378: return readSearch(subtreeSize);
            case 2379: return readSearchVarying(subtreeSize);
            case 2380: return readSearchWhen(subtreeSize);
            // readSelectClause here; tag 4109 calls readSelectClause2.
            case 2381: return readSelectClause(subtreeSize);
            case 2382: return readSend(subtreeSize);
            case 2383: return readSendAdvancingLines(subtreeSize);
            case 2384: return readSendPhrase(subtreeSize);
            case 2385: return readSendStatementSync(subtreeSize);
            case 2386: return readSentence(subtreeSize);
            case 2387: return readSet(subtreeSize);
            case 2388: return readSetTo(subtreeSize);
            case 2389: return readSetUpDown(subtreeSize);
            case 2390: return readSort(subtreeSize);
            case 2391: return readSortCollatingSequencePhrase(subtreeSize);
            case 2392: return readSortGiving(subtreeSize);
            case 2393: return readSortProcedurePhrase(subtreeSize);
            case 2394: return readSortable(subtreeSize);
            case 2395: return readSourceComputer(subtreeSize);
            case 2396: return readSourceComputerDefinition(subtreeSize);
            case 2397: return readSpecialNames(subtreeSize);
            case 2398: return readSpecialRegister(subtreeSize);
            case 2399: return readStart(subtreeSize);
            case 2400: return readStartKey(subtreeSize);
            case 2401: return readStatementPhrase(subtreeSize);
            case 2402: return readStatusKeyClause(subtreeSize);
            case 2403: return readStop(subtreeSize);
            case 2404: return readStopStatementGiving(subtreeSize);
            case 2405: return readStringDelimitedByPhrase(subtreeSize);
            case 2406: return readStringForPhrase(subtreeSize);
            case 2407: return readStringIntoPhrase(subtreeSize);
            case 2408: return readStringSendingPhrase(subtreeSize);
            case 2409: return readStringStatement(subtreeSize);
            case 2410: return readStringWithPointerPhrase(subtreeSize);
            case 2411: return readSubscript(subtreeSize);
            case 2412: return readSubtract(subtreeSize);
            case 2413: return readSubtractCorresponding(subtreeSize);
            // readSubtractFromGiving comes before readSubtractFrom, so tags within a run are not
            // assigned in alphabetical order of method names.
            case 2414: return readSubtractFromGiving(subtreeSize);
            case 2415: return readSubtractFrom(subtreeSize);
            case 2416: return readSubtractMinuendCorresponding(subtreeSize);
            case 2417: return readSymbolicCharacter(subtreeSize);
            case 2418: return readSymbolicCharactersClause(subtreeSize);
            case 2419: return readSymbolicDestinationClause(subtreeSize);
            case 2420: return readSymbolicQueueClause(subtreeSize);
            case 2421: return readSymbolicSourceClause(subtreeSize);
            case 2422: return readSymbolicSubQueueClause(subtreeSize);
            case 2423: return readSymbolicTerminalClause(subtreeSize);
            case 2424: return readTableCall(subtreeSize);
            case 2425: return readTerminate(subtreeSize);
            case 2426: return readTextLengthClause(subtreeSize);
            // readUnString differs in letter case from the readUnstring names that follow. Java
            // names are case-sensitive, so the exact spelling here must match the method it calls.
            case 2427: return readUnString(subtreeSize);
            case 2428: return readUnstringCountIn(subtreeSize);
            case 2429: return readUnstringDelimitedByPhrase(subtreeSize);
            case 2430: return readUnstringDelimiterIn(subtreeSize);
            case 2431: return readUnstringInto(subtreeSize);
            case 2432: return readUnstringIntoPhrase(subtreeSize);
            case 2433: return readUnstringOrAllPhrase(subtreeSize);
            case 2434: return readUnstringSendingPhrase(subtreeSize);
            case 2435: return readUnstringTallyingPhrase(subtreeSize);
            case 2436: return readUnstringWithPointerPhrase(subtreeSize);
            case 2437: return readUseAfterClause(subtreeSize);
            case 2438: return readUseAfterOn(subtreeSize);
            case 2439: return readUseDebugClause(subtreeSize);
            case 2440: return readUseDebugOn(subtreeSize);
            case 2441: return readUseStatement(subtreeSize);
            case 2442: return readValueOfClause(subtreeSize);
            case 2443: return readValuePair(subtreeSize);
            case 2444: return readValuedObjectComputerClause(subtreeSize);
            case 2445: return readWord(subtreeSize);
            case 2446: return readWorkingStorageSection(subtreeSize);
            case 2447: return readWrite(subtreeSize);
            case 2448: return readWriteAdvancingLines(subtreeSize);
            case 2449: return readWriteAdvancingMnemonic(subtreeSize);
            case 2450: return readWriteAdvancingPage(subtreeSize);
            case 2451: return readWriteAdvancingPhrase(subtreeSize);
            case 2452: return readWriteFromPhrase(subtreeSize);
            // Tags 2453 to 2477 continue the same run without a gap. 2477 is its last tag, so 2478
            // reaches default.
            case 2453: return readCharData(subtreeSize);
            case 2454: return readCharDataLine(subtreeSize);
            case 2455: return readCharDataSql(subtreeSize);
            // readCommentEntry2, paired with the readCommentEntry of tag 2047.
            case 2456: return readCommentEntry2(subtreeSize);
            // readCompilationUnit2, the first suffix in name order, which nonetheless sits at tag
            // 2457.
            case 2457: return readCompilationUnit2(subtreeSize);
            // readCompilerOption and readCompilerOptions are adjacent, separate methods on tags
            // 2458 and 2459.
            case 2458: return readCompilerOption(subtreeSize);
            case 2459: return readCompilerOptions(subtreeSize);
            case 2460: return readCompilerXOpts(subtreeSize);
            case 2461: return readCopySource(subtreeSize);
            case 2462: return readCopyStatement(subtreeSize);
            case 2463: return readCopybook(subtreeSize);
            case 2464: return readDirectoryPhrase(subtreeSize);
            case 2465: return readEjectStatement(subtreeSize);
            case 2466: return readExecSqlIncludeStatement(subtreeSize);
            case 2467: return readExecStatement(subtreeSize);
            case 2468: return readFamilyPhrase(subtreeSize);
            case 2469: return readPseudoText(subtreeSize);
            case 2470: return readReplaceArea(subtreeSize);
            case 2471: return readReplaceByStatement(subtreeSize);
            case 2472: return readReplaceClause(subtreeSize);
            case 2473: return readReplaceOffStatement(subtreeSize);
            case 2474: return readReplacingPhrase(subtreeSize);
            case 2475: return readSkipStatement(subtreeSize);
            case 2476: return readTitleStatement(subtreeSize);
            case 2477: return readCobolPreprocessorWord(subtreeSize);
            // Run 3000 through 3014, 15 tags; 3015 reaches default.
            case 3000: return readApplicationFormSection(subtreeSize);
            // readCompilationUnit4 sits at tag 3001, before readCompilationUnit3 at tag 4014,
            // another place where suffix order differs from tag order.
            case 3001: return readCompilationUnit4(subtreeSize);
            case 3002: return readDefinitionSection(subtreeSize);
            case 3003: return readDescription(subtreeSize);
            case 3004: return readInputNameParameter(subtreeSize);
            case 3005: return readInput(subtreeSize);
            case 3006: return readInputSection(subtreeSize);
            case 3007: return readLine(subtreeSize);
            case 3008: return readOutputNameParameter(subtreeSize);
            case 3009: return readOutput(subtreeSize);
            case 3010: return readOutputSection(subtreeSize);
            // readParameter2; tag 1087 calls readParameter.
            case 3011: return readParameter2(subtreeSize);
            case 3012: return readScheduleSection(subtreeSize);
            case 3013: return readSetVar(subtreeSize);
            // Last case of the 3000 run; no case exists from 3015 through 3999.
            case 3014: return readControlMWord(subtreeSize);
            // Run 4000 through 4110, 111 tags.
            case 4000: return readAccessorDeclaration(subtreeSize);
            case 4001: return readAliasQualifiedName(subtreeSize);
            case 4002: return readAllowsConstraintClause(subtreeSize);
            case 4003: return readAnnotatedStatement(subtreeSize);
            case 4004: return readAnonymousObjectCreationExpression(subtreeSize);
            case 4005: return readArrayRankSpecifier(subtreeSize);
            // The unsuffixed readAssignmentOperation, while tag 1007 calls
            // readAssignmentOperation2.
            case 4006: return readAssignmentOperation(subtreeSize);
            case 4007: return readAttributeList(subtreeSize);
            case 4008: return readAwaitExpression(subtreeSize);
            // The unsuffixed readBinary; its suffixed variants are tags 1008 and 16002.
            case 4009: return readBinary(subtreeSize);
            case 4010: return readCheckedExpression(subtreeSize);
            case 4011: return readCheckedStatement(subtreeSize);
            case 4012: return readClassOrStructConstraint(subtreeSize);
            case 4013: return readCollectionExpression(subtreeSize);
            // readCompilationUnit3.
            case 4014: return readCompilationUnit3(subtreeSize);
            case 4015: return readConditionalDirective(subtreeSize);
            case 4016: return readConstantPattern(subtreeSize);
            case 4017: return readConstrainedTypeParameter(subtreeSize);
            case 4018: return readConstructorConstraint(subtreeSize);
            case 4019: return readConversionOperatorDeclaration(subtreeSize);
            case 4020: return readDeclarationExpression(subtreeSize);
            case 4021: return readDefaultConstraint(subtreeSize);
            case 4022: return readDefaultExpression(subtreeSize);
            case 4023: return readDefineDirective(subtreeSize);
            case 4024: return readDelegateDeclaration(subtreeSize);
            case 4025: return readDiscardPattern(subtreeSize);
            case 4026: return readDiscardVariableDesignation(subtreeSize);
            case 4027: return readEndRegionDirective(subtreeSize);
            case 4028: return readEnumDeclaration(subtreeSize);
            case 4029: return readEnumMemberDeclaration(subtreeSize);
            case 4030: return readErrorDirective(subtreeSize);
            case 4031: return readEventDeclaration(subtreeSize);
            case 4032: return readExplicitInterfaceMember(subtreeSize);
            // readExpressionStatement here. Tag 16013 calls readExpressionStatement2, and tag 9016
            // calls expressionStatement, which has no read prefix.
            case 4033: return readExpressionStatement(subtreeSize);
            case 4034: return readExternAlias(subtreeSize);
            case 4035: return readFixedStatement(subtreeSize);
            case 4036: return readForEachVariableLoopControl(subtreeSize);
            case 4037: return readForEachVariableLoop(subtreeSize);
            case 4038: return readFunctionPointerType(subtreeSize);
            case 4039: return readGotoStatement(subtreeSize);
            case 4040: return readImplicitElementAccess(subtreeSize);
            case 4041: return readIndexerDeclaration(subtreeSize);
            case 4042: return readInitializerExpression(subtreeSize);
            case 4043: return readInterpolatedString(subtreeSize);
            case 4044: return readInterpolation(subtreeSize);
            case 4045: return readIsPattern(subtreeSize);
            case 4046: return readKeyword(subtreeSize);
            // readLambda2; the unsuffixed readLambda is tag 1036.
            case 4047: return readLambda2(subtreeSize);
            case 4048: return readLineDirective(subtreeSize);
            case 4049: return readListPattern(subtreeSize);
            case 4050: return readNameColon(subtreeSize);
            case 4051: return readNamedExpression(subtreeSize);
            // readNamespaceDeclaration here; tag 9040 calls readNamespaceDeclaration2.
            case 4052: return readNamespaceDeclaration(subtreeSize);
            case 4053: return readNullSafeExpression(subtreeSize);
            case 4054: return readNullableDirective(subtreeSize);
            case 4055: return readOperatorDeclaration(subtreeSize);
            case 4056: return readParenthesizedVariableDesignation(subtreeSize);
            case 4057: return readPointerDereference(subtreeSize);
            case 4058: return readPointerFieldAccess(subtreeSize);
            case 4059: return readPointerType(subtreeSize);
            case 4060: return readPragmaChecksumDirective(subtreeSize);
            case 4061: return readPragmaWarningDirective(subtreeSize);
            case 4062: return readPropertyDeclaration(subtreeSize);
            case 4063: return readPropertyPattern(subtreeSize);
            case 4064: return readRangeExpression(subtreeSize);
            case 4065: return readRefExpression(subtreeSize);
            case 4066: return readRefStructConstraint(subtreeSize);
            case 4067: return readRefType(subtreeSize);
            case 4068: return readRegionDirective(subtreeSize);
            case 4069: return readRelationalPattern(subtreeSize);
            case 4070: return readSingleVariableDesignation(subtreeSize);
            case 4071: return readSizeOf(subtreeSize);
            case 4072: return readSlicePattern(subtreeSize);
            case 4073: return readSpreadExpression(subtreeSize);
            case 4074: return readStackAllocExpression(subtreeSize);
            // readStatementExpression here. readStatementExpression2 and readStatementExpression3
            // belong to tags 9047 and 16027.
            case 4075: return readStatementExpression(subtreeSize);
            // readSwitchExpression2; the unsuffixed one is tag 1053.
            case 4076: return readSwitchExpression2(subtreeSize);
            case 4077: return readSwitchExpressionArm(subtreeSize);
            case 4078: return readTupleElement(subtreeSize);
            // readTupleExpression here; tag 7009 calls readTupleExpression2.
            case 4079: return readTupleExpression(subtreeSize);
            case 4080: return readTupleType(subtreeSize);
            case 4081: return readTypeWithArguments(subtreeSize);
            // readUnary2.
            case 4082: return readUnary2(subtreeSize);
            case 4083: return readUndefDirective(subtreeSize);
            case 4084: return readUnsafeStatement(subtreeSize);
            case 4085: return readUsingDirective(subtreeSize);
            case 4086: return readUsingStatement(subtreeSize);
            case 4087: return readWarningDirective(subtreeSize);
            case 4088: return readWhenClause(subtreeSize);
            case 4089: return readWithExpression(subtreeSize);
            // readYield2; tag 1071 calls readYield.
            case 4090: return readYield2(subtreeSize);
            // readDocComment2 and readLineBreak2, at tags 4091 and 4092, pair with tags 1075 and
            // 1084.
            case 4091: return readDocComment2(subtreeSize);
            case 4092: return readLineBreak2(subtreeSize);
            // readXmlAttribute here and readXmlElement at 4095 have suffix-2 counterparts at tags
            // 19001 and 19007.
            case 4093: return readXmlAttribute(subtreeSize);
            case 4094: return readXmlCrefAttribute(subtreeSize);
            case 4095: return readXmlElement(subtreeSize);
            case 4096: return readXmlEmptyElement(subtreeSize);
            case 4097: return readXmlNameAttribute(subtreeSize);
            case 4098: return readXmlText(subtreeSize);
            case 4099: return readFromClause(subtreeSize);
            case 4100: return readGroupClause(subtreeSize);
            case 4101: return readJoinClause(subtreeSize);
            case 4102: return readJoinIntoClause(subtreeSize);
            case 4103: return readLetClause(subtreeSize);
            case 4104: return readOrderByClause(subtreeSize);
            case 4105: return readOrdering(subtreeSize);
            case 4106: return readQueryBody(subtreeSize);
            case 4107: return readQueryContinuation(subtreeSize);
            case 4108: return readQueryExpression(subtreeSize);
            // readSelectClause2.
            case 4109: return readSelectClause2(subtreeSize);
            // Last case of the 4000 run; 4111 reaches default.
            case 4110: return readWhereClause(subtreeSize);
            // Run 5000 through 5029, 30 tags.
            case 5000: return readDockerAdd(subtreeSize);
            case 5001: return readDockerArg(subtreeSize);
            case 5002: return readDockerArgument(subtreeSize);
            case 5003: return readDockerCmd(subtreeSize);
            case 5004: return readDockerCopy(subtreeSize);
            case 5005: return readDockerCopyShellForm(subtreeSize);
            case 5006: return readDockerEntrypoint(subtreeSize);
            case 5007: return readDockerEnv(subtreeSize);
            case 5008: return readDockerEnvironmentVariable(subtreeSize);
            case 5009: return readDockerExecForm(subtreeSize);
            case 5010: return readDockerExpose(subtreeSize);
            case 5011: return readDockerFile(subtreeSize);
            case 5012: return readDockerFlag(subtreeSize);
            case 5013: return readDockerFrom(subtreeSize);
            case 5014: return readDockerHealthcheck(subtreeSize);
            case 5015: return readDockerHeredocBody(subtreeSize);
            case 5016: return readDockerHeredocForm(subtreeSize);
            case 5017: return readDockerLabel(subtreeSize);
            case 5018: return readDockerLiteral(subtreeSize);
            case 5019: return readDockerMaintainer(subtreeSize);
            case 5020: return readDockerOnbuild(subtreeSize);
            case 5021: return readDockerPort(subtreeSize);
            case 5022: return readDockerRun(subtreeSize);
            case 5023: return readDockerShell(subtreeSize);
            case 5024: return readDockerShellForm(subtreeSize);
            case 5025: return readDockerStage(subtreeSize);
            case 5026: return readDockerStopsignal(subtreeSize);
            case 5027: return readDockerUser(subtreeSize);
            case 5028: return readDockerVolume(subtreeSize);
            // Last case of this run; 5030 reaches default.
            case 5029: return readDockerWorkdir(subtreeSize);
            // Run 6000 through 6020, 21 tags.
            case 6000: return readGoChannel(subtreeSize);
            case 6001: return readGoCommClause(subtreeSize);
            case 6002: return readGoCompilationUnit(subtreeSize);
            case 6003: return readGoComposite(subtreeSize);
            case 6004: return readGoDefer(subtreeSize);
            case 6005: return readGoFallthrough(subtreeSize);
            case 6006: return readGoFuncType(subtreeSize);
            case 6007: return readGoGoStatement(subtreeSize);
            case 6008: return readGoGoto(subtreeSize);
            case 6009: return readGoIndexList(subtreeSize);
            case 6010: return readGoInterfaceType(subtreeSize);
            case 6011: return readGoKeyValue(subtreeSize);
            case 6012: return readGoMapType(subtreeSize);
            case 6013: return readGoMultiAssignment(subtreeSize);
            case 6014: return readGoPointerType(subtreeSize);
            case 6015: return readGoSend(subtreeSize);
            case 6016: return readGoSliceExpr(subtreeSize);
            case 6017: return readGoStatementExpression(subtreeSize);
            case 6018: return readGoStructType(subtreeSize);
            case 6019: return readGoTypeDecl(subtreeSize);
            // Last case of the 6000 run; 6021 reaches default.
            case 6020: return readGoTypeList(subtreeSize);
            // Run 7000 through 7010, 11 tags.
            case 7000: return readGroovyBinary(subtreeSize);
            case 7001: return readGroovyCompilationUnit(subtreeSize);
            case 7002: return readGroovyExpressionStatement(subtreeSize);
            case 7003: return readGStringValue(subtreeSize);
            case 7004: return readGString(subtreeSize);
            case 7005: return readListLiteral(subtreeSize);
            case 7006: return readMapEntry(subtreeSize);
            case 7007: return readMapLiteral(subtreeSize);
            // readRange here; tag 15020 calls readRange2.
            case 7008: return readRange(subtreeSize);
            // readTupleExpression2.
            case 7009: return readTupleExpression2(subtreeSize);
            // readUnary3, the last case of the 7000 run.
            case 7010: return readUnary3(subtreeSize);
            // Run 8000 through 8025, 26 tags.
            case 8000: return readHclAttribute(subtreeSize);
            case 8001: return readHclAttributeAccess(subtreeSize);
            case 8002: return readHclBinary(subtreeSize);
            case 8003: return readHclBlock(subtreeSize);
            case 8004: return readHclConditional(subtreeSize);
            case 8005: return readHclConfigFile(subtreeSize);
            // The unsuffixed readEmpty; tag 1019 calls readEmpty2.
            case 8006: return readEmpty(subtreeSize);
            case 8007: return readForIntro(subtreeSize);
            case 8008: return readForObject(subtreeSize);
            case 8009: return readForTuple(subtreeSize);
            // readFunctionCall2.
            case 8010: return readFunctionCall2(subtreeSize);
            case 8011: return readHeredocTemplate(subtreeSize);
            // readIdentifier2.
            case 8012: return readIdentifier2(subtreeSize);
            case 8013: return readIndexPosition(subtreeSize);
            // readIndex2.
            case 8014: return readIndex2(subtreeSize);
            case 8015: return readLegacyIndexAttributeAccess(subtreeSize);
            // readLiteral2.
            case 8016: return readLiteral2(subtreeSize);
            case 8017: return readObjectValue(subtreeSize);
            // readParentheses2; tag 1048 calls readParentheses.
            case 8018: return readParentheses2(subtreeSize);
            case 8019: return readQuotedTemplate(subtreeSize);
            case 8020: return readSplatOperator(subtreeSize);
            case 8021: return readSplat(subtreeSize);
            case 8022: return readTemplateInterpolation(subtreeSize);
            // readTuple here; tag 9051 calls readTuple2.
            case 8023: return readTuple(subtreeSize);
            // readUnary4.
            case 8024: return readUnary4(subtreeSize);
            case 8025: return readVariableExpression(subtreeSize);
            // Run 9000 through 9067, 68 tags.
            case 9000: return readJsAlias(subtreeSize);
            case 9001: return readJsArrayBindingPattern(subtreeSize);
            case 9002: return readJsArrowFunction(subtreeSize);
            case 9003: return readJsAs(subtreeSize);
            case 9004: return readJsAssignmentOperation(subtreeSize);
            case 9005: return readJsAwait(subtreeSize);
            case 9006: return readJsBinary(subtreeSize);
            case 9007: return readJsBindingElement(subtreeSize);
            case 9008: return readJsCompilationUnit(subtreeSize);
            case 9009: return readJsComputedPropertyMethodDeclaration(subtreeSize);
            // Tags 9010 through 9038 call methods without the read prefix. They still receive
            // subtreeSize, and their result is returned directly, exactly as in the prefixed
            // cases.
            case 9010: return computedPropertyName(subtreeSize);
            case 9011: return conditionalType(subtreeSize);
            case 9012: return deleteExpression(subtreeSize);
            case 9013: return exportAssignment(subtreeSize);
            case 9014: return exportDeclaration(subtreeSize);
            case 9015: return exportSpecifier(subtreeSize);
            case 9016: return expressionStatement(subtreeSize);
            case 9017: return expressionWithTypeArguments(subtreeSize);
            case 9018: return forInLoop(subtreeSize);
            case 9019: return forOfLoop(subtreeSize);
            // functionCall, distinct from readFunctionCall (2136) and readFunctionCall2 (8010).
            case 9020: return functionCall(subtreeSize);
            case 9021: return functionType(subtreeSize);
            case 9022: return importStatement(subtreeSize);
            case 9023: return importAttribute(subtreeSize);
            case 9024: return importAttributes(subtreeSize);
            case 9025: return importClause(subtreeSize);
            case 9026: return importSpecifier(subtreeSize);
            case 9027: return importType(subtreeSize);
            case 9028: return importTypeAttributes(subtreeSize);
            case 9029: return indexSignatureDeclaration(subtreeSize);
            case 9030: return indexedAccessTypeIndex(subtreeSize);
            case 9031: return indexedAccessType(subtreeSize);
            case 9032: return inferType(subtreeSize);
            // intersectionType, distinct from the readIntersectionType of tag 1033.
            case 9033: return intersectionType(subtreeSize);
            case 9034: return literalType(subtreeSize);
            case 9035: return mappedTypeKeysRemapping(subtreeSize);
            case 9036: return mappedTypeParameter(subtreeSize);
            case 9037: return mappedType(subtreeSize);
            case 9038: return namedExports(subtreeSize);
            // The read prefix resumes at tag 9039 and continues to the end of this run.
            case 9039: return readNamedImports(subtreeSize);
            // readNamespaceDeclaration2.
            case 9040: return readNamespaceDeclaration2(subtreeSize);
            case 9041: return readObjectBindingPattern(subtreeSize);
            case 9042: return readPropertyAssignment(subtreeSize);
            case 9043: return readSatisfiesExpression(subtreeSize);
            case 9044: return readScopedVariableDeclarations(subtreeSize);
            case 9045: return readShebang(subtreeSize);
            case 9046: return readSpread(subtreeSize);
            // readStatementExpression2.
            case 9047: return readStatementExpression2(subtreeSize);
            case 9048: return readTaggedTemplateExpression(subtreeSize);
            case 9049: return readTemplateExpressionSpan(subtreeSize);
            case 9050: return readTemplateExpression(subtreeSize);
            // readTuple2.
            case 9051: return readTuple2(subtreeSize);
            case 9052: return readTypeDeclaration(subtreeSize);
            case 9053: return readTypeInfo(subtreeSize);
            case 9054: return readTypeLiteral(subtreeSize);
            case 9055: return readTypeOf(subtreeSize);
            case 9056: return readTypeOperator(subtreeSize);
            case 9057: return readTypePredicate(subtreeSize);
            case 9058: return readTypeQuery(subtreeSize);
            case 9059: return readTypeTreeExpression(subtreeSize);
            case 9060: return readUnion(subtreeSize);
            case 9061: return readVoid(subtreeSize);
            case 9062: return readWithStatement(subtreeSize);
            case 9063: return readJsxAttribute(subtreeSize);
            case 9064: return readJsxEmbeddedExpression(subtreeSize);
            case 9065: return readJsxNamespacedName(subtreeSize);
            case 9066: return readJsxSpreadAttribute(subtreeSize);
            // Last case of the 9000 run; 9068 reaches default.
            case 9067: return readJsxTag(subtreeSize);
            // Run 10000 through 10008, 9 tags. Tags here reach five digits but are still plain int
            // values, read as a varint.
            case 10000: return readJclComment(subtreeSize);
            case 10001: return readJclCompilationUnit(subtreeSize);
            case 10002: return readJclControlM(subtreeSize);
            case 10003: return readJclDataDefinitionStream(subtreeSize);
            case 10004: return readJclStatement(subtreeSize);
            case 10005: return readJclJes2(subtreeSize);
            case 10006: return readJclJes3(subtreeSize);
            case 10007: return readJclUnknown(subtreeSize);
            case 10008: return readJclWord(subtreeSize);
            // Run 11000 through 11006, 7 tags.
            case 11000: return readJsonArray(subtreeSize);
            case 11001: return readJsonDocument(subtreeSize);
            case 11002: return readJsonEmpty(subtreeSize);
            case 11003: return readJsonIdentifier(subtreeSize);
            case 11004: return readJsonObject(subtreeSize);
            case 11005: return readJsonLiteral(subtreeSize);
            case 11006: return readJsonMember(subtreeSize);
            // Run 12000 through 12027, 28 tags.
            case 12000: return readKAnnotatedExpression(subtreeSize);
            case 12001: return readKAnnotationType(subtreeSize);
            case 12002: return readKBinary(subtreeSize);
            case 12003: return readKClassDeclaration(subtreeSize);
            case 12004: return readKCompilationUnit(subtreeSize);
            case 12005: return readKConstructor(subtreeSize);
            case 12006: return readKConstructorInvocation(subtreeSize);
            case 12007: return readKDelegatedSuperType(subtreeSize);
            case 12008: return readKDestructuringDeclaration(subtreeSize);
            case 12009: return readKExpressionStatement(subtreeSize);
            case 12010: return readKFunctionTypeParameter(subtreeSize);
            case 12011: return readKFunctionType(subtreeSize);
            case 12012: return readKListLiteral(subtreeSize);
            case 12013: return readKMethodDeclaration(subtreeSize);
            case 12014: return readKMultiAnnotationType(subtreeSize);
            case 12015: return readKProperty(subtreeSize);
            case 12016: return readKReturn(subtreeSize);
            case 12017: return readKSpreadArgument(subtreeSize);
            case 12018: return readKStatementExpression(subtreeSize);
            case 12019: return readKStringTemplateExpression(subtreeSize);
            case 12020: return readKStringTemplate(subtreeSize);
            case 12021: return readKThis(subtreeSize);
            case 12022: return readKTypeAlias(subtreeSize);
            case 12023: return readKTypeConstraints(subtreeSize);
            case 12024: return readKTypeParameterExpression(subtreeSize);
            case 12025: return readKUnary(subtreeSize);
            case 12026: return readKWhen(subtreeSize);
            // Last case of the 12000 run. No case exists from 12028 through 13999, so 13000 and
            // every tag around it reach default.
            case 12027: return readKWhenBranch(subtreeSize);
            // Run 14000 through 14002, only 3 tags.
            case 14000: return readPropertiesComment(subtreeSize);
            case 14001: return readPropertiesEntry(subtreeSize);
            case 14002: return readPropertiesFile(subtreeSize);
            // Run 15000 through 15026, 27 tags.
            case 15000: return readProtoBlock(subtreeSize);
            case 15001: return readProtoConstant(subtreeSize);
            case 15002: return readProtoDocument(subtreeSize);
            case 15003: return readProtoEmpty(subtreeSize);
            case 15004: return readProtoEnum(subtreeSize);
            case 15005: return readProtoEnumField(subtreeSize);
            case 15006: return readProtoExtend(subtreeSize);
            case 15007: return readProtoExtensionName(subtreeSize);
            case 15008: return readProtoField(subtreeSize);
            case 15009: return readProtoFullIdentifier(subtreeSize);
            case 15010: return readProtoIdentifier(subtreeSize);
            case 15011: return readProtoImport(subtreeSize);
            case 15012: return readProtoKeyword(subtreeSize);
            case 15013: return readProtoMapField(subtreeSize);
            case 15014: return readProtoMessage(subtreeSize);
            case 15015: return readProtoOneOf(subtreeSize);
            case 15016: return readProtoOption(subtreeSize);
            case 15017: return readProtoOptionDeclaration(subtreeSize);
            case 15018: return readProtoPackage(subtreeSize);
            // readPrimitive2; tag 1050 calls readPrimitive.
            case 15019: return readPrimitive2(subtreeSize);
            // readRange2.
            case 15020: return readRange2(subtreeSize);
            case 15021: return readReserved(subtreeSize);
            case 15022: return readRpc(subtreeSize);
            case 15023: return readRpcInOut(subtreeSize);
            case 15024: return readService(subtreeSize);
            case 15025: return readStringLiteral(subtreeSize);
            case 15026: return readSyntax(subtreeSize);
            // Run 16000 through 16034, 35 tags.
            case 16000: return readAsync(subtreeSize);
            case 16001: return readAwait(subtreeSize);
            // readBinary3.
            case 16002: return readBinary3(subtreeSize);
            case 16003: return readChainedAssignment(subtreeSize);
            case 16004: return readCollectionLiteral(subtreeSize);
            // readCompilationUnit5.
            case 16005: return readCompilationUnit5(subtreeSize);
            case 16006: return readComprehensionClause(subtreeSize);
            case 16007: return readComprehensionCondition(subtreeSize);
            case 16008: return readComprehensionExpression(subtreeSize);
            case 16009: return readDel(subtreeSize);
            case 16010: return readDictLiteral(subtreeSize);
            case 16011: return readErrorFrom(subtreeSize);
            case 16012: return readExceptionType(subtreeSize);
            // readExpressionStatement2.
            case 16013: return readExpressionStatement2(subtreeSize);
            case 16014: return readExpressionTypeTree(subtreeSize);
            case 16015: return readFormattedStringValue(subtreeSize);
            case 16016: return readFormattedString(subtreeSize);
            case 16017: return readKeyValue(subtreeSize);
            case 16018: return readLiteralType(subtreeSize);
            case 16019: return readMatchCasePattern(subtreeSize);
            case 16020: return readMatchCase(subtreeSize);
            case 16021: return readMultiImport(subtreeSize);
            case 16022: return readNamedArgument(subtreeSize);
            case 16023: return readPass(subtreeSize);
            case 16024: return readSlice(subtreeSize);
            case 16025: return readSpecialParameter(subtreeSize);
            case 16026: return readStar(subtreeSize);
            // readStatementExpression3.
            case 16027: return readStatementExpression3(subtreeSize);
            case 16028: return readTrailingElseWrapper(subtreeSize);
            case 16029: return readTypeAlias(subtreeSize);
            case 16030: return readTypeHint(subtreeSize);
            case 16031: return readTypeHintedExpression(subtreeSize);
            case 16032: return readUnionType(subtreeSize);
            case 16033: return readVariableScope(subtreeSize);
            // Last case of the 16000 run. Nothing is assigned from 16035 through 17999.
            case 16034: return readYieldFrom(subtreeSize);
            // Run 18000 through 18006, 7 tags.
            case 18000: return readTomlArray(subtreeSize);
            case 18001: return readTomlDocument(subtreeSize);
            case 18002: return readTomlEmpty(subtreeSize);
            case 18003: return readTomlIdentifier(subtreeSize);
            case 18004: return readTomlKeyValue(subtreeSize);
            case 18005: return readTomlLiteral(subtreeSize);
            case 18006: return readTomlTable(subtreeSize);
            // Run 19000 through 19018, 19 tags.
            case 19000: return readXmlAttributeValue(subtreeSize);
            // readXmlAttribute2; tag 4093 calls readXmlAttribute.
            case 19001: return readXmlAttribute2(subtreeSize);
            case 19002: return readXmlCharData(subtreeSize);
            case 19003: return readXmlComment(subtreeSize);
            case 19004: return readXmlExternalSubsets(subtreeSize);
            case 19005: return readXmlDocTypeDecl(subtreeSize);
            case 19006: return readXmlDocument(subtreeSize);
            // readXmlElement2; tag 4095 calls readXmlElement.
            case 19007: return readXmlElement2(subtreeSize);
            case 19008: return readXmlIdent(subtreeSize);
            case 19009: return readXmlJspComment(subtreeSize);
            case 19010: return readXmlJspDeclaration(subtreeSize);
            case 19011: return readXmlJspDirective(subtreeSize);
            case 19012: return readXmlJspExpression(subtreeSize);
            case 19013: return readXmlJspScriptlet(subtreeSize);
            case 19014: return readXmlProcessingInstruction(subtreeSize);
            case 19015: return readXmlProlog(subtreeSize);
            case 19016: return readXmlTagClosing(subtreeSize);
            case 19017: return readXmlTag(subtreeSize);
            case 19018: return readXmlDecl(subtreeSize);
            // Run 20000 through 20011, 12 tags. 20011 is the highest tag with a case, so every
            // larger value reaches default.
            case 20000: return readYamlAlias(subtreeSize);
            case 20001: return readYamlAnchor(subtreeSize);
            case 20002: return readYamlDirective(subtreeSize);
            case 20003: return readYamlDocumentEnd(subtreeSize);
            // readYamlDocument and readYamlDocuments on tags 20004 and 20005 are separate methods
            // whose names differ only by a trailing s.
            case 20004: return readYamlDocument(subtreeSize);
            case 20005: return readYamlDocuments(subtreeSize);
            case 20006: return readYamlMappingEntry(subtreeSize);
            case 20007: return readYamlMapping(subtreeSize);
            case 20008: return readYamlScalar(subtreeSize);
            case 20009: return readYamlSequenceEntry(subtreeSize);
            case 20010: return readYamlSequence(subtreeSize);
            case 20011: return readYamlTag(subtreeSize);
            // Reached for any tag without a case. Because read() filters with isKnownTag first,
            // this happens only when readByTag is called directly or when isKnownTag accepts a tag
            // the switch lacks.
            default:
                // Unknown or unsupported type tag — skip subtree, return null
                input.skip(subtreeSize);
                // Returning null after the skip matches read()'s own handling of unknown tags. A
                // caller sees the same result and the same stream position whichever check
                // rejected the tag.
                return null;
        }
    }

}
