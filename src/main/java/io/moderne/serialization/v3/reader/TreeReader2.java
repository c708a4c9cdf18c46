package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Tree;

/**
 * Reads the next tree from the input and dispatches on the stored type tag to the matching
 * per-node reader.
 */
public final class TreeReader2 {
    /**
     * Shared cursor over the serialized bytes. Every read in this class moves it forward, so reads
     * must happen in wire order.
     */
    private ByteReader input;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * True when either lazy or zero-copy reading was requested.
     */
    private boolean lazy;
    /**
     * True only under zero-copy reading. When set, mapped subtrees are skipped and handed to
     * TreeFactory instead of being decoded here.
     */
    private boolean zeroCopy;
    private @Nullable BlockDecompressor blockDecompressor;

    /**
     * Shared cache of instances, keyed by class.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Shared cache of methods, keyed by class.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Unlike the static caches, this map is per instance and is a plain HashMap. One instance
     * should therefore be used by only one thread at a time.
     */
    private final Map<String, Object> builtSpaces = new HashMap<>();

    /**
     * Constructor cache for reflection-based construction.
     */
    private static final Map<String, Constructor<?>> constructorCache = new ConcurrentHashMap<>();

    /**
     * Second constructor cache, keyed by name.
     */
    private static final Map<String, Constructor<?>> paddedConstructors = new ConcurrentHashMap<>();

    /**
     * Shared cache of methods, keyed by name.
     */
    private static final Map<String, Method> containerBuildMethods = new ConcurrentHashMap<>();

    /**
     * Cache for resolved classes to avoid repeated reflection lookups.
     */
    private static final Map<String, Class<?>> classCache = new ConcurrentHashMap<>();

    /**
     * Both lazy and zero-copy reading set the lazy flag; only zero-copy sets zeroCopy.
     */
    public TreeReader2(final ByteReader in,
                       final TypeTableReader typeTable,
                       final @Nullable MarkerTable markerTable,
                       final boolean lazy,
                       final boolean zeroCopy,
                       final @Nullable BlockDecompressor blockDecompressor) {
        // The input, type table and marker table are kept as given. The marker table may be null.
        this.input = in;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        // Lazy mode alone sets this flag without setting zeroCopy, so such a reader still decodes
        // through readByTag.
        this.lazy = lazy || zeroCopy;
        // Zero-copy mode alone decides whether readTree defers node construction to TreeFactory.
        this.zeroCopy = zeroCopy;
        this.blockDecompressor = null;
    }

    /**
     * Reads one length-prefixed subtree: a tag int, then an int byte count for the body that
     * follows. Both ints are always consumed before any branch, so every branch starts at the
     * first body byte. Each branch either consumes or skips exactly subtreeSize bytes, which
     * leaves the input on the next tree's header. A null return means the subtree was dropped, not
     * that the stream ended, so callers must accept null.
     */
    public final @Nullable Tree readTree() {
        // The tag is read first and the size second. Swapping these two reads would misalign every
        // later read.
        int tag = input.readInt();
        int subtreeSize = input.readInt();
        // Maps the stored tag to a dispatch index. A negative result marks a tag with no mapping.
        // Every later branch keys on this index, never on the raw tag.
        int tagIndex = TreeTypes.fromLegacyTag(tag);

        // Only zero-copy mode sets zeroCopy, and only mapped tags take this path. Lazy-only
        // readers have zeroCopy false, so they decode fully in readByTag.
        if (zeroCopy && tagIndex >= 0) {
            // Skip the subtree bytes and let the factory build the node from its position.
            int blankPos = input.getPosition();
            // The input is moved past the body before the node is built, so the reader ends on the
            // next header even though nothing was decoded here.
            input.skip(subtreeSize);
            // Node construction is left to the factory. It gets the tag index, the body's offset
            // and length, and the type table, marker table and dictionary it needs to decode
            // later.
            return TreeFactory.create(
                    tagIndex, blockDecompressor, blankPos, subtreeSize,
                    typeTable, markerTable, input.getDictionary());
        } else if (tagIndex < 0) {
            // Unmapped subtree type: skip bytes.
            input.skip(subtreeSize);
            // An unmapped tag drops its subtree, in both zero-copy and full mode. Because the body
            // has already been skipped, the next readTree call still starts on a header.
            return null;
        } else {
            // zeroCopy=false: full tree processing
            return readByTag(tagIndex, subtreeSize);
        }
    }

    /**
     * Full decoding: each case calls the reader for one node kind and passes subtreeSize on. The
     * case labels are dispatch indices from TreeTypes.fromLegacyTag, not raw stored tags. Indices
     * are grouped in blocks of about a thousand per language family. Numbers with no case,
     * including the unused 13000 and 17000 blocks, reach the default branch. Each called reader is
     * expected to leave the input at the end of its subtree.
     */
    private @Nullable Tree readByTag(int tagIndex, int subtreeSize) {
        switch (tagIndex) {
    // Block 0 to 5: the language-independent node kinds, such as quarks, remote files, plain text
    // and parse errors.
    case 0: {
        return readQuark(subtreeSize);
    }
    case 1: {
        return readRemoteArchive(subtreeSize);
    }
    case 2: {
        return readRemoteFile(subtreeSize);
    }
    case 3: {
        return readPlainTextSnippet(subtreeSize);
    }
    case 4: {
        return readPlainText(subtreeSize);
    }
    case 5: {
        return readParseError(subtreeSize);
    }
    // Block 1000 to 1104: the Java tree kinds, with the Javadoc kinds starting at 1071. A number
    // in this range selects the Java reader, even when another language has a node of the same
    // name.
    case 1000: {
        return readAnnotatedType(subtreeSize);
    }
    case 1001: {
        return readAnnotation(subtreeSize);
    }
    case 1002: {
        return readArrayAccess(subtreeSize);
    }
    case 1003: {
        return readArrayDimension(subtreeSize);
    }
    case 1004: {
        return readArrayType(subtreeSize);
    }
    case 1005: {
        return readAssert(subtreeSize);
    }
    case 1006: {
        return readAssignment(subtreeSize);
    }
    case 1007: {
        // A numeric suffix on a reader name only tells apart readers that share a base name across
        // languages, for example readAssignmentOperation at 4005. Always keep the index matched to
        // the reader exactly as written here.
        return readAssignmentOperation2(subtreeSize);
    }
    case 1008: {
        return readBinary2(subtreeSize);
    }
    case 1009: {
        return readBlock2(subtreeSize);
    }
    case 1010: {
        return readBreak(subtreeSize);
    }
    case 1011: {
        return readCase(subtreeSize);
    }
    case 1012: {
        return readClassDeclarationKind(subtreeSize);
    }
    case 1013: {
        return readClassDeclaration(subtreeSize);
    }
    case 1014: {
        return readCompilationUnit7(subtreeSize);
    }
    case 1015: {
        return readContinue2(subtreeSize);
    }
    case 1016: {
        return readControlParentheses(subtreeSize);
    }
    case 1017: {
        return readDeconstructionPattern(subtreeSize);
    }
    case 1018: {
        return readDoWhileLoop(subtreeSize);
    }
    case 1019: {
        return readEmpty(subtreeSize);
    }
    case 1020: {
        return readEnumValue(subtreeSize);
    }
    case 1021: {
        return readEnumValueSet(subtreeSize);
    }
    case 1022: {
        return readErroneous(subtreeSize);
    }
    case 1023: {
        return readFieldAccess(subtreeSize);
    }
    case 1024: {
        return readForEachLoopControl(subtreeSize);
    }
    case 1025: {
        return readForEachLoop(subtreeSize);
    }
    case 1026: {
        return readForLoopControl(subtreeSize);
    }
    case 1027: {
        return readForLoop(subtreeSize);
    }
    case 1028: {
        return readIdentifier(subtreeSize);
    }
    case 1029: {
        return readIfElse(subtreeSize);
    }
    case 1030: {
        return readIf(subtreeSize);
    }
    case 1031: {
        return readImport(subtreeSize);
    }
    case 1032: {
        return readInstanceOf(subtreeSize);
    }
    case 1033: {
        return readIntersectionType(subtreeSize);
    }
    case 1034: {
        return readLabel(subtreeSize);
    }
    case 1035: {
        return readLambdaParameters(subtreeSize);
    }
    case 1036: {
        return readLambda(subtreeSize);
    }
    case 1037: {
        return readMemberReference(subtreeSize);
    }
    case 1038: {
        return readMethodDeclaration(subtreeSize);
    }
    case 1039: {
        return readMethodInvocation(subtreeSize);
    }
    case 1040: {
        return readModifier(subtreeSize);
    }
    case 1041: {
        return readMultiCatch(subtreeSize);
    }
    case 1042: {
        return readNewArray(subtreeSize);
    }
    case 1043: {
        return readNewClass(subtreeSize);
    }
    case 1044: {
        return readNullableType(subtreeSize);
    }
    case 1045: {
        return readPackage(subtreeSize);
    }
    case 1046: {
        return readParameterizedType(subtreeSize);
    }
    case 1047: {
        return readParentheses(subtreeSize);
    }
    case 1048: {
        return readParenthesizedTypeTree(subtreeSize);
    }
    case 1049: {
        return readPrimitive(subtreeSize);
    }
    case 1050: {
        return readReturn(subtreeSize);
    }
    case 1051: {
        return readSwitch(subtreeSize);
    }
    case 1052: {
        return readSwitchExpression(subtreeSize);
    }
    case 1053: {
        return readSynchronized(subtreeSize);
    }
    case 1054: {
        return readTernary(subtreeSize);
    }
    case 1055: {
        return readThrow(subtreeSize);
    }
    case 1056: {
        return readTryCatch(subtreeSize);
    }
    case 1057: {
        return readTryResource(subtreeSize);
    }
    case 1058: {
        return readTry(subtreeSize);
    }
    case 1059: {
        return readTypeBound(subtreeSize);
    }
    case 1060: {
        return readTypeCast(subtreeSize);
    }
    case 1061: {
        return readTypeParameter(subtreeSize);
    }
    case 1062: {
        return readTypeParameters(subtreeSize);
    }
    case 1063: {
        return readUnary(subtreeSize);
    }
    case 1064: {
        return readUnknownSource(subtreeSize);
    }
    case 1065: {
        return readUnknown(subtreeSize);
    }
    case 1066: {
        return readNamedVariable(subtreeSize);
    }
    case 1067: {
        return readVariableDeclarations(subtreeSize);
    }
    case 1068: {
        return readWhileLoop(subtreeSize);
    }
    case 1069: {
        return readWildcard(subtreeSize);
    }
    case 1070: {
        return readYield(subtreeSize);
    }
    case 1071: {
        return readJavadocAttribute(subtreeSize);
    }
    case 1072: {
        return readJavadocAuthor(subtreeSize);
    }
    case 1073: {
        return readJavadocDeprecated(subtreeSize);
    }
    case 1074: {
        return readJavadocDocComment(subtreeSize);
    }
    case 1075: {
        return readJavadocDocRoot(subtreeSize);
    }
    case 1076: {
        return readJavadocDocType(subtreeSize);
    }
    case 1077: {
        return readJavadocEndElement(subtreeSize);
    }
    case 1078: {
        return readJavadocErroneous(subtreeSize);
    }
    case 1079: {
        return readJavadocHidden(subtreeSize);
    }
    case 1080: {
        return readJavadocIndex(subtreeSize);
    }
    case 1081: {
        return readJavadocInheritDoc(subtreeSize);
    }
    case 1082: {
        return readJavadocInlinedValue(subtreeSize);
    }
    case 1083: {
        return readJavadocLineBreak(subtreeSize);
    }
    case 1084: {
        return readJavadocLink(subtreeSize);
    }
    case 1085: {
        return readJavadocLiteral(subtreeSize);
    }
    case 1086: {
        return readJavadocParameter(subtreeSize);
    }
    case 1087: {
        return readJavadocProvides(subtreeSize);
    }
    case 1088: {
        return readJavadocReference(subtreeSize);
    }
    case 1089: {
        return readJavadocReturn(subtreeSize);
    }
    case 1090: {
        return readJavadocSee(subtreeSize);
    }
    case 1091: {
        return readJavadocSerial(subtreeSize);
    }
    case 1092: {
        return readJavadocSerialData(subtreeSize);
    }
    case 1093: {
        return readJavadocSerialField(subtreeSize);
    }
    case 1094: {
        return readJavadocSince(subtreeSize);
    }
    case 1095: {
        return readJavadocSnippet(subtreeSize);
    }
    case 1096: {
        return readJavadocStartElement(subtreeSize);
    }
    case 1097: {
        return readJavadocSummary(subtreeSize);
    }
    case 1098: {
        return readJavadocText(subtreeSize);
    }
    case 1099: {
        return readJavadocThrows(subtreeSize);
    }
    case 1100: {
        return readJavadocUnknownBlock(subtreeSize);
    }
    case 1101: {
        return readJavadocUnknownInline(subtreeSize);
    }
    case 1102: {
        return readJavadocUses(subtreeSize);
    }
    case 1103: {
        return readJavadocVersion(subtreeSize);
    }
    case 1104: {
        // Index 1104 sits at the end of the Java block but calls readCobolAbbreviation. The Cobol
        // block proper begins at 2000.
        return readCobolAbbreviation(subtreeSize);
    }
    // Block 2000 to 2477: the Cobol kinds, including the preprocessor kinds that start at 2452.
    case 2000: {
        return readCobolAccept(subtreeSize);
    }
    case 2001: {
        return readCobolAcceptFromDate(subtreeSize);
    }
    case 2002: {
        return readCobolAcceptFromEscapeKey(subtreeSize);
    }
    case 2003: {
        return readCobolAcceptFromMnemonic(subtreeSize);
    }
    case 2004: {
        return readCobolAcceptMessageCount(subtreeSize);
    }
    case 2005: {
        return readCobolAccessMode(subtreeSize);
    }
    case 2006: {
        return readCobolAdd(subtreeSize);
    }
    case 2007: {
        return readCobolAddCorresponding(subtreeSize);
    }
    case 2008: {
        return readCobolAddTo(subtreeSize);
    }
    case 2009: {
        return readCobolAddToGiving(subtreeSize);
    }
    case 2010: {
        return readCobolAlphabetAlso(subtreeSize);
    }
    case 2011: {
        return readCobolAlphabetClause(subtreeSize);
    }
    case 2012: {
        return readCobolAlphabetLiteral(subtreeSize);
    }
    case 2013: {
        return readCobolAlphabetThrough(subtreeSize);
    }
    case 2014: {
        return readCobolAlterProceedTo(subtreeSize);
    }
    case 2015: {
        return readCobolAlterStatement(subtreeSize);
    }
    case 2016: {
        return readCobolAlteredGoTo(subtreeSize);
    }
    case 2017: {
        return readCobolAlternateRecordKey(subtreeSize);
    }
    case 2018: {
        return readCobolAndOrCondition(subtreeSize);
    }
    case 2019: {
        return readCobolArgument(subtreeSize);
    }
    case 2020: {
        return readCobolArithmeticExpression(subtreeSize);
    }
    case 2021: {
        return readCobolAssignClause(subtreeSize);
    }
    case 2022: {
        return readCobolBlockContainsClause(subtreeSize);
    }
    case 2023: {
        return readCobolBlockContainsTo(subtreeSize);
    }
    case 2024: {
        return readCobolCall(subtreeSize);
    }
    case 2025: {
        return readCobolCallBy(subtreeSize);
    }
    case 2026: {
        return readCobolCallGivingPhrase(subtreeSize);
    }
    case 2027: {
        return readCobolCallPhrase(subtreeSize);
    }
    case 2028: {
        return readCobolCancel(subtreeSize);
    }
    case 2029: {
        return readCancelCall(subtreeSize);
    }
    case 2030: {
        return readChannelClause(subtreeSize);
    }
    case 2031: {
        return readClassClause(subtreeSize);
    }
    case 2032: {
        return readClassClauseThrough(subtreeSize);
    }
    case 2033: {
        return readClassCondition(subtreeSize);
    }
    case 2034: {
        return readClose(subtreeSize);
    }
    case 2035: {
        return readCloseFile(subtreeSize);
    }
    case 2036: {
        return readClosePortFileIOStatement(subtreeSize);
    }
    case 2037: {
        return readClosePortFileIOUsingAssociatedData(subtreeSize);
    }
    case 2038: {
        return readClosePortFileIOUsingAssociatedDataLength(subtreeSize);
    }
    case 2039: {
        return readClosePortFileIOUsingCloseDisposition(subtreeSize);
    }
    case 2040: {
        return readCloseReelUnitStatement(subtreeSize);
    }
    case 2041: {
        return readCloseRelativeStatement(subtreeSize);
    }
    case 2042: {
        return readCodeSetClause(subtreeSize);
    }
    case 2043: {
        return readCollatingSequenceAlphabet(subtreeSize);
    }
    case 2044: {
        return readCollatingSequenceClause(subtreeSize);
    }
    case 2045: {
        return readCombinableCondition(subtreeSize);
    }
    case 2046: {
        return readCommentEntry(subtreeSize);
    }
    case 2047: {
        return readCommitmentControlClause(subtreeSize);
    }
    case 2048: {
        return readCommunicationDescriptionEntryFormat1(subtreeSize);
    }
    case 2049: {
        return readCommunicationDescriptionEntryFormat2(subtreeSize);
    }
    case 2050: {
        return readCommunicationDescriptionEntryFormat3(subtreeSize);
    }
    case 2051: {
        return readCommunicationSection(subtreeSize);
    }
    case 2052: {
        return readCompilationUnit(subtreeSize);
    }
    case 2053: {
        return readCompute(subtreeSize);
    }
    case 2054: {
        return readCondition(subtreeSize);
    }
    case 2055: {
        return readConditionNameReference(subtreeSize);
    }
    case 2056: {
        return readConditionNameSubscriptReference(subtreeSize);
    }
    case 2057: {
        return readConfigurationSection(subtreeSize);
    }
    case 2058: {
        return readContinue(subtreeSize);
    }
    case 2059: {
        return readCurrencyClause(subtreeSize);
    }
    case 2060: {
        return readDataAlignedClause(subtreeSize);
    }
    case 2061: {
        return readDataBaseSection(subtreeSize);
    }
    case 2062: {
        return readDataBaseSectionEntry(subtreeSize);
    }
    case 2063: {
        return readDataBlankWhenZeroClause(subtreeSize);
    }
    case 2064: {
        return readDataCommonOwnLocalClause(subtreeSize);
    }
    case 2065: {
        return readDataDescriptionEntry(subtreeSize);
    }
    case 2066: {
        return readDataDivision(subtreeSize);
    }
    case 2067: {
        return readDataExternalClause(subtreeSize);
    }
    case 2068: {
        return readDataGlobalClause(subtreeSize);
    }
    case 2069: {
        return readDataIntegerStringClause(subtreeSize);
    }
    case 2070: {
        return readDataJustifiedClause(subtreeSize);
    }
    case 2071: {
        return readDataOccursClause(subtreeSize);
    }
    case 2072: {
        return readDataOccursDepending(subtreeSize);
    }
    case 2073: {
        return readDataOccursIndexed(subtreeSize);
    }
    case 2074: {
        return readDataOccursSort(subtreeSize);
    }
    case 2075: {
        return readDataOccursTo(subtreeSize);
    }
    case 2076: {
        return readDataPictureClause(subtreeSize);
    }
    case 2077: {
        return readDataReceivedByClause(subtreeSize);
    }
    case 2078: {
        return readDataRecordAreaClause(subtreeSize);
    }
    case 2079: {
        return readDataRecordsClause(subtreeSize);
    }
    case 2080: {
        return readDataRedefinesClause(subtreeSize);
    }
    case 2081: {
        return readDataRenamesClause(subtreeSize);
    }
    case 2082: {
        return readDataSignClause(subtreeSize);
    }
    case 2083: {
        return readDataSynchronizedClause(subtreeSize);
    }
    case 2084: {
        return readDataThreadLocalClause(subtreeSize);
    }
    case 2085: {
        return readDataTypeClause(subtreeSize);
    }
    case 2086: {
        return readDataTypeDefClause(subtreeSize);
    }
    case 2087: {
        return readDataUsageClause(subtreeSize);
    }
    case 2088: {
        return readDataUsingClause(subtreeSize);
    }
    case 2089: {
        return readDataValueClause(subtreeSize);
    }
    case 2090: {
        return readDataValueInterval(subtreeSize);
    }
    case 2091: {
        return readDataValueIntervalTo(subtreeSize);
    }
    case 2092: {
        return readDataWithLowerBoundsClause(subtreeSize);
    }
    case 2093: {
        return readDecimalPointClause(subtreeSize);
    }
    case 2094: {
        return readDefaultComputationalSignClause(subtreeSize);
    }
    case 2095: {
        return readDefaultDisplaySignClause(subtreeSize);
    }
    case 2096: {
        return readDelete(subtreeSize);
    }
    case 2097: {
        return readDestinationCountClause(subtreeSize);
    }
    case 2098: {
        return readDestinationTableClause(subtreeSize);
    }
    case 2099: {
        return readDisable(subtreeSize);
    }
    case 2100: {
        return readDisplay(subtreeSize);
    }
    case 2101: {
        return readDisplayAt(subtreeSize);
    }
    case 2102: {
        return readDisplayUpon(subtreeSize);
    }
    case 2103: {
        return readDivide(subtreeSize);
    }
    case 2104: {
        return readDivideGiving(subtreeSize);
    }
    case 2105: {
        return readDivideGivingPhrase(subtreeSize);
    }
    case 2106: {
        return readDivideInto(subtreeSize);
    }
    case 2107: {
        return readDivideRemainder(subtreeSize);
    }
    case 2108: {
        return readEnable(subtreeSize);
    }
    case 2109: {
        return readEndKeyClause(subtreeSize);
    }
    case 2110: {
        return readDo(subtreeSize);
    }
    case 2111: {
        return readEntry(subtreeSize);
    }
    case 2112: {
        return readEnvironmentDivision(subtreeSize);
    }
    case 2113: {
        return readEnvironmentSwitchNameClause(subtreeSize);
    }
    case 2114: {
        return readEnvironmentSwitchNameSpecialNamesStatusPhrase(subtreeSize);
    }
    case 2115: {
        return readErrorKeyClause(subtreeSize);
    }
    case 2116: {
        return readEvaluate(subtreeSize);
    }
    case 2117: {
        return readEvaluateAlso(subtreeSize);
    }
    case 2118: {
        return readEvaluateAlsoCondition(subtreeSize);
    }
    case 2119: {
        return readEvaluateCondition(subtreeSize);
    }
    case 2120: {
        return readEvaluateThrough(subtreeSize);
    }
    case 2121: {
        return readEvaluateWhen(subtreeSize);
    }
    case 2122: {
        return readEvaluateWhenPhrase(subtreeSize);
    }
    case 2123: {
        return readExecCicsStatement(subtreeSize);
    }
    case 2124: {
        return readExecSqlImsStatement(subtreeSize);
    }
    case 2125: {
        return readExecSqlStatement(subtreeSize);
    }
    case 2126: {
        return readExhibit(subtreeSize);
    }
    case 2127: {
        return readExit(subtreeSize);
    }
    case 2128: {
        return readExternalClause(subtreeSize);
    }
    case 2129: {
        return readFigurativeConstant(subtreeSize);
    }
    case 2130: {
        return readFileControlEntry(subtreeSize);
    }
    case 2131: {
        return readFileControlParagraph(subtreeSize);
    }
    case 2132: {
        return readFileDescriptionEntry(subtreeSize);
    }
    case 2133: {
        return readFileSection(subtreeSize);
    }
    case 2134: {
        return readFileStatusClause(subtreeSize);
    }
    case 2135: {
        return readFunctionCall(subtreeSize);
    }
    case 2136: {
        return readGenerate(subtreeSize);
    }
    case 2137: {
        return readGlobalClause(subtreeSize);
    }
    case 2138: {
        return readGoBack(subtreeSize);
    }
    case 2139: {
        return readGoTo(subtreeSize);
    }
    case 2140: {
        return readGoToDependingOnStatement(subtreeSize);
    }
    case 2141: {
        return readIdentificationDivision(subtreeSize);
    }
    case 2142: {
        return readIdentificationDivisionParagraph(subtreeSize);
    }
    case 2143: {
        return readIf2(subtreeSize);
    }
    case 2144: {
        return readIfElse2(subtreeSize);
    }
    case 2145: {
        return readIfThen(subtreeSize);
    }
    case 2146: {
        return readInData(subtreeSize);
    }
    case 2147: {
        return readInFile(subtreeSize);
    }
    case 2148: {
        return readInLibrary(subtreeSize);
    }
    case 2149: {
        return readInMnemonic(subtreeSize);
    }
    case 2150: {
        return readInSection(subtreeSize);
    }
    case 2151: {
        return readInTable(subtreeSize);
    }
    case 2152: {
        return readInitialize(subtreeSize);
    }
    case 2153: {
        return readInitializeReplacingBy(subtreeSize);
    }
    case 2154: {
        return readInitializeReplacingPhrase(subtreeSize);
    }
    case 2155: {
        return readInitiate(subtreeSize);
    }
    case 2156: {
        return readInputOutputSection(subtreeSize);
    }
    case 2157: {
        return readInspect(subtreeSize);
    }
    case 2158: {
        return readInspectAllLeading(subtreeSize);
    }
    case 2159: {
        return readInspectAllLeadings(subtreeSize);
    }
    case 2160: {
        return readInspectBeforeAfter(subtreeSize);
    }
    case 2161: {
        return readInspectBy(subtreeSize);
    }
    case 2162: {
        return readInspectCharacters(subtreeSize);
    }
    case 2163: {
        return readInspectConvertingPhrase(subtreeSize);
    }
    case 2164: {
        return readInspectFor(subtreeSize);
    }
    case 2165: {
        return readInspectReplacingAllLeading(subtreeSize);
    }
    case 2166: {
        return readInspectReplacingAllLeadings(subtreeSize);
    }
    case 2167: {
        return readInspectReplacingCharacters(subtreeSize);
    }
    case 2168: {
        return readInspectReplacingPhrase(subtreeSize);
    }
    case 2169: {
        return readInspectTallyingPhrase(subtreeSize);
    }
    case 2170: {
        return readInspectTallyingReplacingPhrase(subtreeSize);
    }
    case 2171: {
        return readInspectTo(subtreeSize);
    }
    case 2172: {
        return readIoControlParagraph(subtreeSize);
    }
    case 2173: {
        return readLabelRecordsClause(subtreeSize);
    }
    case 2174: {
        return readLibraryAttributeClauseFormat1(subtreeSize);
    }
    case 2175: {
        return readLibraryAttributeClauseFormat2(subtreeSize);
    }
    case 2176: {
        return readLibraryAttributeFunction(subtreeSize);
    }
    case 2177: {
        return readLibraryAttributeParameter(subtreeSize);
    }
    case 2178: {
        return readLibraryAttributeTitle(subtreeSize);
    }
    case 2179: {
        return readLibraryDescriptionEntryFormat1(subtreeSize);
    }
    case 2180: {
        return readLibraryDescriptionEntryFormat2(subtreeSize);
    }
    case 2181: {
        return readLibraryEntryProcedureClauseFormat1(subtreeSize);
    }
    case 2182: {
        return readLibraryEntryProcedureClauseFormat2(subtreeSize);
    }
    case 2183: {
        return readLibraryEntryProcedureForClause(subtreeSize);
    }
    case 2184: {
        return readLibraryEntryProcedureGivingClause(subtreeSize);
    }
    case 2185: {
        return readLibraryEntryProcedureUsingClause(subtreeSize);
    }
    case 2186: {
        return readLibraryEntryProcedureWithClause(subtreeSize);
    }
    case 2187: {
        return readLibraryIsCommonClause(subtreeSize);
    }
    case 2188: {
        return readLibraryIsGlobalClause(subtreeSize);
    }
    case 2189: {
        return readLinageClause(subtreeSize);
    }
    case 2190: {
        return readLinageFootingAt(subtreeSize);
    }
    case 2191: {
        return readLinageLinesAtBottom(subtreeSize);
    }
    case 2192: {
        return readLinageLinesAtTop(subtreeSize);
    }
    case 2193: {
        return readLinkageSection(subtreeSize);
    }
    case 2194: {
        return readLocalStorageSection(subtreeSize);
    }
    case 2195: {
        return readMerge(subtreeSize);
    }
    case 2196: {
        return readMergeCollatingSequencePhrase(subtreeSize);
    }
    case 2197: {
        return readMergeGiving(subtreeSize);
    }
    case 2198: {
        return readMergeGivingPhrase(subtreeSize);
    }
    case 2199: {
        return readMergeOnKeyClause(subtreeSize);
    }
    case 2200: {
        return readMergeOutputProcedurePhrase(subtreeSize);
    }
    case 2201: {
        return readMergeOutputThrough(subtreeSize);
    }
    case 2202: {
        return readMergeUsing(subtreeSize);
    }
    case 2203: {
        return readMergeable(subtreeSize);
    }
    case 2204: {
        return readMessageCountClause(subtreeSize);
    }
    case 2205: {
        return readMessageDateClause(subtreeSize);
    }
    case 2206: {
        return readMessageTimeClause(subtreeSize);
    }
    case 2207: {
        return readMoveCorrespondingToStatement(subtreeSize);
    }
    case 2208: {
        return readMoveStatement(subtreeSize);
    }
    case 2209: {
        return readMoveToStatement(subtreeSize);
    }
    case 2210: {
        return readMultDiv(subtreeSize);
    }
    case 2211: {
        return readMultDivs(subtreeSize);
    }
    case 2212: {
        return readMultipleFileClause(subtreeSize);
    }
    case 2213: {
        return readMultipleFilePosition(subtreeSize);
    }
    case 2214: {
        return readMultiply(subtreeSize);
    }
    case 2215: {
        return readMultiplyGiving(subtreeSize);
    }
    case 2216: {
        return readMultiplyRegular(subtreeSize);
    }
    case 2217: {
        return readNextSentence(subtreeSize);
    }
    case 2218: {
        return readObjectComputer(subtreeSize);
    }
    case 2219: {
        return readObjectComputerDefinition(subtreeSize);
    }
    case 2220: {
        return readOdtClause(subtreeSize);
    }
    case 2221: {
        return readOpen(subtreeSize);
    }
    case 2222: {
        return readOpenIOExtendStatement(subtreeSize);
    }
    case 2223: {
        return readOpenInputOutputStatement(subtreeSize);
    }
    case 2224: {
        return readOpenable(subtreeSize);
    }
    case 2225: {
        return readOrganizationClause(subtreeSize);
    }
    case 2226: {
        return readPaddingCharacterClause(subtreeSize);
    }
    case 2227: {
        return readParagraph(subtreeSize);
    }
    case 2228: {
        return readParagraphs(subtreeSize);
    }
    case 2229: {
        return readParenthesized(subtreeSize);
    }
    case 2230: {
        return readPasswordClause(subtreeSize);
    }
    case 2231: {
        return readPerform(subtreeSize);
    }
    case 2232: {
        return readPerformInlineStatement(subtreeSize);
    }
    case 2233: {
        return readPerformProcedureStatement(subtreeSize);
    }
    case 2234: {
        return readPerformTestClause(subtreeSize);
    }
    case 2235: {
        return readPerformTimes(subtreeSize);
    }
    case 2236: {
        return readPerformUntil(subtreeSize);
    }
    case 2237: {
        return readPerformVarying(subtreeSize);
    }
    case 2238: {
        return readPerformVaryingClause(subtreeSize);
    }
    case 2239: {
        return readPerformVaryingPhrase(subtreeSize);
    }
    case 2240: {
        return readPerformable(subtreeSize);
    }
    case 2241: {
        return readPicture(subtreeSize);
    }
    case 2242: {
        return readPictureString(subtreeSize);
    }
    case 2243: {
        return readPlusMinus(subtreeSize);
    }
    case 2244: {
        return readPower(subtreeSize);
    }
    case 2245: {
        return readPowers(subtreeSize);
    }
    case 2246: {
        return readProcedureDeclarative(subtreeSize);
    }
    case 2247: {
        return readProcedureDeclaratives(subtreeSize);
    }
    case 2248: {
        return readProcedureDivision(subtreeSize);
    }
    case 2249: {
        return readProcedureDivisionBody(subtreeSize);
    }
    case 2250: {
        return readProcedureDivisionByReference(subtreeSize);
    }
    case 2251: {
        return readProcedureDivisionByReferencePhrase(subtreeSize);
    }
    case 2252: {
        return readProcedureDivisionByValuePhrase(subtreeSize);
    }
    case 2253: {
        return readProcedureDivisionGivingClause(subtreeSize);
    }
    case 2254: {
        return readProcedureDivisionUsingClause(subtreeSize);
    }
    case 2255: {
        return readProcedureName(subtreeSize);
    }
    case 2256: {
        return readProcedureSection(subtreeSize);
    }
    case 2257: {
        return readProcedureSectionHeader(subtreeSize);
    }
    case 2258: {
        return readProgramIdParagraph(subtreeSize);
    }
    case 2259: {
        return readProgramLibrarySection(subtreeSize);
    }
    case 2260: {
        return readProgramUnit(subtreeSize);
    }
    case 2261: {
        return readPurge(subtreeSize);
    }
    case 2262: {
        return readQualifiedDataName(subtreeSize);
    }
    case 2263: {
        return readQualifiedDataNameFormat1(subtreeSize);
    }
    case 2264: {
        return readQualifiedDataNameFormat2(subtreeSize);
    }
    case 2265: {
        return readQualifiedDataNameFormat3(subtreeSize);
    }
    case 2266: {
        return readQualifiedDataNameFormat4(subtreeSize);
    }
    case 2267: {
        return readQualifiedInData(subtreeSize);
    }
    case 2268: {
        return readRead(subtreeSize);
    }
    case 2269: {
        return readReadInto(subtreeSize);
    }
    case 2270: {
        return readReadKey(subtreeSize);
    }
    case 2271: {
        return readReadWith(subtreeSize);
    }
    case 2272: {
        return readReceivable(subtreeSize);
    }
    case 2273: {
        return readReceive(subtreeSize);
    }
    case 2274: {
        return readReceiveFrom(subtreeSize);
    }
    case 2275: {
        return readReceiveFromStatement(subtreeSize);
    }
    case 2276: {
        return readReceiveIntoStatement(subtreeSize);
    }
    case 2277: {
        return readReceiveWith(subtreeSize);
    }
    case 2278: {
        return readRecordContainsClause(subtreeSize);
    }
    case 2279: {
        return readRecordContainsClauseFormat1(subtreeSize);
    }
    case 2280: {
        return readRecordContainsClauseFormat2(subtreeSize);
    }
    case 2281: {
        return readRecordContainsClauseFormat3(subtreeSize);
    }
    case 2282: {
        return readRecordContainsTo(subtreeSize);
    }
    case 2283: {
        return readRecordDelimiterClause(subtreeSize);
    }
    case 2284: {
        return readRecordKeyClause(subtreeSize);
    }
    case 2285: {
        return readRecordingModeClause(subtreeSize);
    }
    case 2286: {
        return readReferenceModifier(subtreeSize);
    }
    case 2287: {
        return readRelationArithmeticComparison(subtreeSize);
    }
    case 2288: {
        return readRelationCombinedComparison(subtreeSize);
    }
    case 2289: {
        return readRelationCombinedCondition(subtreeSize);
    }
    case 2290: {
        return readRelationSignCondition(subtreeSize);
    }
    case 2291: {
        return readRelationalOperator(subtreeSize);
    }
    case 2292: {
        return readRelativeKeyClause(subtreeSize);
    }
    case 2293: {
        return readRelease(subtreeSize);
    }
    case 2294: {
        return readReportClause(subtreeSize);
    }
    case 2295: {
        return readReportDescription(subtreeSize);
    }
    case 2296: {
        return readReportDescriptionEntry(subtreeSize);
    }
    case 2297: {
        return readReportDescriptionFirstDetailClause(subtreeSize);
    }
    case 2298: {
        return readReportDescriptionFootingClause(subtreeSize);
    }
    case 2299: {
        return readReportDescriptionGlobalClause(subtreeSize);
    }
    case 2300: {
        return readReportDescriptionHeadingClause(subtreeSize);
    }
    case 2301: {
        return readReportDescriptionLastDetailClause(subtreeSize);
    }
    case 2302: {
        return readReportDescriptionPageLimitClause(subtreeSize);
    }
    case 2303: {
        return readReportGroupBlankWhenZeroClause(subtreeSize);
    }
    case 2304: {
        return readReportGroupColumnNumberClause(subtreeSize);
    }
    case 2305: {
        return readReportGroupDescriptionFormat1(subtreeSize);
    }
    case 2306: {
        return readReportGroupDescriptionFormat2(subtreeSize);
    }
    case 2307: {
        return readReportGroupDescriptionFormat3(subtreeSize);
    }
    case 2308: {
        return readReportGroupIndicateClause(subtreeSize);
    }
    case 2309: {
        return readReportGroupJustifiedClause(subtreeSize);
    }
    case 2310: {
        return readReportGroupLineNumberClause(subtreeSize);
    }
    case 2311: {
        return readReportGroupLineNumberNextPage(subtreeSize);
    }
    case 2312: {
        return readReportGroupLineNumberPlus(subtreeSize);
    }
    case 2313: {
        return readReportGroupNextGroupClause(subtreeSize);
    }
    case 2314: {
        return readReportGroupNextGroupNextPage(subtreeSize);
    }
    case 2315: {
        return readReportGroupNextGroupPlus(subtreeSize);
    }
    case 2316: {
        return readReportGroupPictureClause(subtreeSize);
    }
    case 2317: {
        return readReportGroupResetClause(subtreeSize);
    }
    case 2318: {
        return readReportGroupSignClause(subtreeSize);
    }
    case 2319: {
        return readReportGroupSourceClause(subtreeSize);
    }
    case 2320: {
        return readReportGroupSumClause(subtreeSize);
    }
    case 2321: {
        return readReportGroupTypeClause(subtreeSize);
    }
    case 2322: {
        return readReportGroupTypeControlFooting(subtreeSize);
    }
    case 2323: {
        return readReportGroupTypeControlHeading(subtreeSize);
    }
    case 2324: {
        return readReportGroupTypeDetail(subtreeSize);
    }
    case 2325: {
        return readReportGroupTypePageFooting(subtreeSize);
    }
    case 2326: {
        return readReportGroupTypePageHeading(subtreeSize);
    }
    case 2327: {
        return readReportGroupTypeReportFooting(subtreeSize);
    }
    case 2328: {
        return readReportGroupTypeReportHeading(subtreeSize);
    }
    case 2329: {
        return readReportGroupUsageClause(subtreeSize);
    }
    case 2330: {
        return readReportGroupValueClause(subtreeSize);
    }
    case 2331: {
        return readReportName(subtreeSize);
    }
    case 2332: {
        return readReportSection(subtreeSize);
    }
    case 2333: {
        return readRerunClause(subtreeSize);
    }
    case 2334: {
        return readRerunEveryClock(subtreeSize);
    }
    case 2335: {
        return readRerunEveryOf(subtreeSize);
    }
    case 2336: {
        return readRerunEveryRecords(subtreeSize);
    }
    case 2337: {
        return readReserveClause(subtreeSize);
    }
    case 2338: {
        return readReserveNetworkClause(subtreeSize);
    }
    case 2339: {
        return readReturn2(subtreeSize);
    }
    case 2340: {
        return readReturnInto(subtreeSize);
    }
    case 2341: {
        return readRewrite(subtreeSize);
    }
    case 2342: {
        return readRewriteFrom(subtreeSize);
    }
    case 2343: {
        return readRoundable(subtreeSize);
    }
    case 2344: {
        return readSameClause(subtreeSize);
    }
    case 2345: {
        return readScreenDescriptionAutoClause(subtreeSize);
    }
    case 2346: {
        return readScreenDescriptionBackgroundColorClause(subtreeSize);
    }
    case 2347: {
        return readScreenDescriptionBellClause(subtreeSize);
    }
    case 2348: {
        return readScreenDescriptionBlankClause(subtreeSize);
    }
    case 2349: {
        return readScreenDescriptionBlankWhenZeroClause(subtreeSize);
    }
    case 2350: {
        return readScreenDescriptionBlinkClause(subtreeSize);
    }
    case 2351: {
        return readScreenDescriptionColumnClause(subtreeSize);
    }
    case 2352: {
        return readScreenDescriptionControlClause(subtreeSize);
    }
    case 2353: {
        return readScreenDescriptionEntry(subtreeSize);
    }
    case 2354: {
        return readScreenDescriptionEraseClause(subtreeSize);
    }
    case 2355: {
        return readScreenDescriptionForegroundColorClause(subtreeSize);
    }
    case 2356: {
        return readScreenDescriptionFromClause(subtreeSize);
    }
    case 2357: {
        return readScreenDescriptionFullClause(subtreeSize);
    }
    case 2358: {
        return readScreenDescriptionGridClause(subtreeSize);
    }
    case 2359: {
        return readScreenDescriptionJustifiedClause(subtreeSize);
    }
    case 2360: {
        return readScreenDescriptionLightClause(subtreeSize);
    }
    case 2361: {
        return readScreenDescriptionLineClause(subtreeSize);
    }
    case 2362: {
        return readScreenDescriptionPictureClause(subtreeSize);
    }
    case 2363: {
        return readScreenDescriptionPromptClause(subtreeSize);
    }
    case 2364: {
        return readScreenDescriptionPromptOccursClause(subtreeSize);
    }
    case 2365: {
        return readScreenDescriptionRequiredClause(subtreeSize);
    }
    case 2366: {
        return readScreenDescriptionReverseVideoClause(subtreeSize);
    }
    case 2367: {
        return readScreenDescriptionSecureClause(subtreeSize);
    }
    case 2368: {
        return readScreenDescriptionSignClause(subtreeSize);
    }
    case 2369: {
        return readScreenDescriptionSizeClause(subtreeSize);
    }
    case 2370: {
        return readScreenDescriptionToClause(subtreeSize);
    }
    case 2371: {
        return readScreenDescriptionUnderlineClause(subtreeSize);
    }
    case 2372: {
        return readScreenDescriptionUsageClause(subtreeSize);
    }
    case 2373: {
        return readScreenDescriptionUsingClause(subtreeSize);
    }
    case 2374: {
        return readScreenDescriptionValueClause(subtreeSize);
    }
    case 2375: {
        return readScreenDescriptionZeroFillClause(subtreeSize);
    }
    case 2376: {
        return readScreenSection(subtreeSize);
    }
    case 2377: {
        return readSearch(subtreeSize);
    }
    case 2378: {
        return readSearchVarying(subtreeSize);
    }
    case 2379: {
        return readSearchWhen(subtreeSize);
    }
    case 2380: {
        return readSelectClause(subtreeSize);
    }
    case 2381: {
        return readSend(subtreeSize);
    }
    case 2382: {
        return readSendAdvancingLines(subtreeSize);
    }
    case 2383: {
        return readSendPhrase(subtreeSize);
    }
    case 2384: {
        return readSendStatementSync(subtreeSize);
    }
    case 2385: {
        return readSentence(subtreeSize);
    }
    case 2386: {
        return readSet(subtreeSize);
    }
    case 2387: {
        return readSetTo(subtreeSize);
    }
    case 2388: {
        return readSetUpDown(subtreeSize);
    }
    case 2389: {
        return readSort(subtreeSize);
    }
    case 2390: {
        return readSortCollatingSequencePhrase(subtreeSize);
    }
    case 2391: {
        return readSortGiving(subtreeSize);
    }
    case 2392: {
        return readSortProcedurePhrase(subtreeSize);
    }
    case 2393: {
        return readSortable(subtreeSize);
    }
    case 2394: {
        return readSourceComputer(subtreeSize);
    }
    case 2395: {
        return readSourceComputerDefinition(subtreeSize);
    }
    case 2396: {
        return readSpecialNames(subtreeSize);
    }
    case 2397: {
        return readSpecialRegister(subtreeSize);
    }
    case 2398: {
        return readStart(subtreeSize);
    }
    case 2399: {
        return readStartKey(subtreeSize);
    }
    case 2400: {
        return readStatementPhrase(subtreeSize);
    }
    case 2401: {
        return readStatusKeyClause(subtreeSize);
    }
    case 2402: {
        return readStop(subtreeSize);
    }
    case 2403: {
        return readStopStatementGiving(subtreeSize);
    }
    case 2404: {
        return readStringDelimitedByPhrase(subtreeSize);
    }
    case 2405: {
        return readStringForPhrase(subtreeSize);
    }
    case 2406: {
        return readStringIntoPhrase(subtreeSize);
    }
    case 2407: {
        return readStringSendingPhrase(subtreeSize);
    }
    case 2408: {
        return readStringStatement(subtreeSize);
    }
    case 2409: {
        return readStringWithPointerPhrase(subtreeSize);
    }
    case 2410: {
        return readSubscript(subtreeSize);
    }
    case 2411: {
        return readSubtract(subtreeSize);
    }
    case 2412: {
        return readSubtractCorrespondingStatement(subtreeSize);
    }
    case 2413: {
        return readSubtractFromGivingStatement(subtreeSize);
    }
    case 2414: {
        return readSubtractFromStatement(subtreeSize);
    }
    case 2415: {
        return readSubtractMinuendCorresponding(subtreeSize);
    }
    case 2416: {
        return readSymbolicCharacter(subtreeSize);
    }
    case 2417: {
        return readSymbolicCharactersClause(subtreeSize);
    }
    case 2418: {
        return readSymbolicDestinationClause(subtreeSize);
    }
    case 2419: {
        return readSymbolicQueueClause(subtreeSize);
    }
    case 2420: {
        return readSymbolicSourceClause(subtreeSize);
    }
    case 2421: {
        return readSymbolicSubQueueClause(subtreeSize);
    }
    case 2422: {
        return readSymbolicTerminalClause(subtreeSize);
    }
    case 2423: {
        return readTableCall(subtreeSize);
    }
    case 2424: {
        return readTerminate(subtreeSize);
    }
    case 2425: {
        return readTextLengthClause(subtreeSize);
    }
    case 2426: {
        return readUnString(subtreeSize);
    }
    case 2427: {
        return readUnstringCountIn(subtreeSize);
    }
    case 2428: {
        return readUnstringDelimitedByPhrase(subtreeSize);
    }
    case 2429: {
        return readUnstringDelimiterIn(subtreeSize);
    }
    case 2430: {
        return readUnstringInto(subtreeSize);
    }
    case 2431: {
        return readUnstringIntoPhrase(subtreeSize);
    }
    case 2432: {
        return readUnstringOrAllPhrase(subtreeSize);
    }
    case 2433: {
        return readUnstringSendingPhrase(subtreeSize);
    }
    case 2434: {
        return readUnstringTallyingPhrase(subtreeSize);
    }
    case 2435: {
        return readUnstringWithPointerPhrase(subtreeSize);
    }
    case 2436: {
        return readUseAfterClause(subtreeSize);
    }
    case 2437: {
        return readUseAfterOn(subtreeSize);
    }
    case 2438: {
        return readUseDebugClause(subtreeSize);
    }
    case 2439: {
        return readUseDebugOn(subtreeSize);
    }
    case 2440: {
        return readUseStatement(subtreeSize);
    }
    case 2441: {
        return readValueOfClause(subtreeSize);
    }
    case 2442: {
        return readValuePair(subtreeSize);
    }
    case 2443: {
        return readValuedObjectComputerClause(subtreeSize);
    }
    case 2444: {
        return readWord(subtreeSize);
    }
    case 2445: {
        return readWorkingStorageSection(subtreeSize);
    }
    case 2446: {
        return readWrite(subtreeSize);
    }
    case 2447: {
        return readWriteAdvancingLines(subtreeSize);
    }
    case 2448: {
        return readWriteAdvancingMnemonic(subtreeSize);
    }
    case 2449: {
        return readWriteAdvancingPage(subtreeSize);
    }
    case 2450: {
        return readWriteAdvancingPhrase(subtreeSize);
    }
    case 2451: {
        return readWriteFromPhrase(subtreeSize);
    }
    case 2452: {
        return readCharData(subtreeSize);
    }
    case 2453: {
        return readCharDataLine(subtreeSize);
    }
    case 2454: {
        return readCharDataSql(subtreeSize);
    }
    case 2455: {
        return readCommentEntry2(subtreeSize);
    }
    case 2456: {
        return readCompilationUnit2(subtreeSize);
    }
    case 2457: {
        return readCompilerOption(subtreeSize);
    }
    case 2458: {
        return readCompilerOptions(subtreeSize);
    }
    case 2459: {
        return readCompilerXOpts(subtreeSize);
    }
    case 2460: {
        return readCopySource(subtreeSize);
    }
    case 2461: {
        return readCopyStatement(subtreeSize);
    }
    case 2462: {
        return readCopybook(subtreeSize);
    }
    case 2463: {
        return readDirectoryPhrase(subtreeSize);
    }
    case 2464: {
        return readEjectStatement(subtreeSize);
    }
    case 2465: {
        return readExecSqlIncludeStatement(subtreeSize);
    }
    case 2466: {
        return readExecStatement(subtreeSize);
    }
    case 2467: {
        return readFamilyPhrase(subtreeSize);
    }
    case 2468: {
        return readPseudoText(subtreeSize);
    }
    case 2469: {
        return readReplaceArea(subtreeSize);
    }
    case 2470: {
        return readReplaceByStatement(subtreeSize);
    }
    case 2471: {
        return readReplaceClause(subtreeSize);
    }
    case 2472: {
        return readReplaceOffStatement(subtreeSize);
    }
    case 2473: {
        return readReplacingPhrase(subtreeSize);
    }
    case 2474: {
        return readSkipStatement(subtreeSize);
    }
    case 2475: {
        return readTitleStatement(subtreeSize);
    }
    case 2476: {
        return readCobolWord(subtreeSize);
    }
    case 2477: {
        return readApplicationFormSection(subtreeSize);
    }
    // Block 3000 to 3014.
    case 3000: {
        return readCompilationUnit4(subtreeSize);
    }
    case 3001: {
        return readDefinitionSection(subtreeSize);
    }
    case 3002: {
        return readDescription(subtreeSize);
    }
    case 3003: {
        return readInputNameParameter(subtreeSize);
    }
    case 3004: {
        return readInput(subtreeSize);
    }
    case 3005: {
        return readInputSection(subtreeSize);
    }
    case 3006: {
        return readLine(subtreeSize);
    }
    case 3007: {
        return readOutputNameParameter(subtreeSize);
    }
    case 3008: {
        return readOutput(subtreeSize);
    }
    case 3009: {
        return readOutputSection(subtreeSize);
    }
    case 3010: {
        return readParameter(subtreeSize);
    }
    case 3011: {
        return readScheduleSection(subtreeSize);
    }
    case 3012: {
        return readSetVar(subtreeSize);
    }
    case 3013: {
        return readControlMWord(subtreeSize);
    }
    case 3014: {
        return readAccessorDeclaration(subtreeSize);
    }
    // Block 4000 to 4110: the C# kinds, including the directive, doc-comment and LINQ kinds.
    case 4000: {
        return readAliasQualifiedName(subtreeSize);
    }
    case 4001: {
        return readAllowsConstraintClause(subtreeSize);
    }
    case 4002: {
        return readAnnotatedStatement(subtreeSize);
    }
    case 4003: {
        return readAnonymousObjectCreationExpression(subtreeSize);
    }
    case 4004: {
        return readArrayRankSpecifier(subtreeSize);
    }
    case 4005: {
        return readAssignmentOperation(subtreeSize);
    }
    case 4006: {
        return readAttributeList(subtreeSize);
    }
    case 4007: {
        return readAwaitExpression(subtreeSize);
    }
    case 4008: {
        return readBinary(subtreeSize);
    }
    case 4009: {
        return readCheckedExpression(subtreeSize);
    }
    case 4010: {
        return readCheckedStatement(subtreeSize);
    }
    case 4011: {
        return readClassOrStructConstraint(subtreeSize);
    }
    case 4012: {
        return readCollectionExpression(subtreeSize);
    }
    case 4013: {
        return readCompilationUnit3(subtreeSize);
    }
    case 4014: {
        return readConditionalDirective(subtreeSize);
    }
    case 4015: {
        return readConstantPattern(subtreeSize);
    }
    case 4016: {
        return readConstrainedTypeParameter(subtreeSize);
    }
    case 4017: {
        return readConstructorConstraint(subtreeSize);
    }
    case 4018: {
        return readConversionOperatorDeclaration(subtreeSize);
    }
    case 4019: {
        return readCopySource2(subtreeSize);
    }
    case 4020: {
        return readDeclarationExpression(subtreeSize);
    }
    case 4021: {
        return readDefaultConstraint(subtreeSize);
    }
    case 4022: {
        return readDefaultExpression(subtreeSize);
    }
    case 4023: {
        return readDefineDirective(subtreeSize);
    }
    case 4024: {
        return readDelegateDeclaration(subtreeSize);
    }
    case 4025: {
        return readDiscardPattern(subtreeSize);
    }
    case 4026: {
        return readDiscardVariableDesignation(subtreeSize);
    }
    case 4027: {
        return readEndRegionDirective(subtreeSize);
    }
    case 4028: {
        return readEnumDeclaration(subtreeSize);
    }
    case 4029: {
        return readEnumMemberDeclaration(subtreeSize);
    }
    case 4030: {
        return readErrorDirective(subtreeSize);
    }
    case 4031: {
        return readEventDeclaration(subtreeSize);
    }
    case 4032: {
        return readExplicitInterfaceMember(subtreeSize);
    }
    case 4033: {
        return readExpressionStatement(subtreeSize);
    }
    case 4034: {
        return readExternAlias(subtreeSize);
    }
    case 4035: {
        return readFixedStatement(subtreeSize);
    }
    case 4036: {
        return readForEachVariableControl(subtreeSize);
    }
    case 4037: {
        return readForEachVariableLoop(subtreeSize);
    }
    case 4038: {
        return readFunctionPointerType(subtreeSize);
    }
    case 4039: {
        return readGotoStatement(subtreeSize);
    }
    case 4040: {
        return readImplicitElementAccess(subtreeSize);
    }
    case 4041: {
        return readIndexerDeclaration(subtreeSize);
    }
    case 4042: {
        return readInitializerExpression(subtreeSize);
    }
    case 4043: {
        return readInterpolatedString(subtreeSize);
    }
    case 4044: {
        return readInterpolation(subtreeSize);
    }
    case 4045: {
        return readIsPattern(subtreeSize);
    }
    case 4046: {
        return readKeyword(subtreeSize);
    }
    case 4047: {
        return readLambda2(subtreeSize);
    }
    case 4048: {
        return readLineDirective(subtreeSize);
    }
    case 4049: {
        return readListPattern(subtreeSize);
    }
    case 4050: {
        return readNameColon(subtreeSize);
    }
    case 4051: {
        return readNamedExpression(subtreeSize);
    }
    case 4052: {
        return readNamespaceDeclaration(subtreeSize);
    }
    case 4053: {
        return readNullSafeExpression(subtreeSize);
    }
    case 4054: {
        return readNullableDirective(subtreeSize);
    }
    case 4055: {
        return readOperatorDeclaration(subtreeSize);
    }
    case 4056: {
        return readParenthesizedVariableDesignation(subtreeSize);
    }
    case 4057: {
        return readPointerDereference(subtreeSize);
    }
    case 4058: {
        return readPointerFieldAccess(subtreeSize);
    }
    case 4059: {
        return readPointerType(subtreeSize);
    }
    case 4060: {
        return readPragmaChecksumDirective(subtreeSize);
    }
    case 4061: {
        return readPragmaWarningDirective(subtreeSize);
    }
    case 4062: {
        return readPropertyDeclaration(subtreeSize);
    }
    case 4063: {
        return readPropertyPattern(subtreeSize);
    }
    case 4064: {
        return readRangeExpression(subtreeSize);
    }
    case 4065: {
        return readRefExpression(subtreeSize);
    }
    case 4066: {
        return readRefStructConstraint(subtreeSize);
    }
    case 4067: {
        return readRefType(subtreeSize);
    }
    case 4068: {
        return readRegionDirective(subtreeSize);
    }
    case 4069: {
        return readRelationalPattern(subtreeSize);
    }
    case 4070: {
        return readSingleVariableDesignation(subtreeSize);
    }
    case 4071: {
        return readSizeOf(subtreeSize);
    }
    case 4072: {
        return readSlicePattern(subtreeSize);
    }
    case 4073: {
        return readSpreadExpression(subtreeSize);
    }
    case 4074: {
        return readStackAllocExpression(subtreeSize);
    }
    case 4075: {
        return readCsStatementExpression(subtreeSize);
    }
    case 4076: {
        return readCsSwitchExpression(subtreeSize);
    }
    case 4077: {
        return readCsSwitchExpressionArm(subtreeSize);
    }
    case 4078: {
        return readCsTupleElement(subtreeSize);
    }
    case 4079: {
        return readCsTupleExpression(subtreeSize);
    }
    case 4080: {
        return readCsTupleType(subtreeSize);
    }
    case 4081: {
        return readCsTypeWithArguments(subtreeSize);
    }
    case 4082: {
        return readCsUnary(subtreeSize);
    }
    case 4083: {
        return readCsUndefDirective(subtreeSize);
    }
    case 4084: {
        return readCsUnsafeStatement(subtreeSize);
    }
    case 4085: {
        return readCsUsingDirective(subtreeSize);
    }
    case 4086: {
        return readCsUsingStatement(subtreeSize);
    }
    case 4087: {
        return readCsWarningDirective(subtreeSize);
    }
    case 4088: {
        return readCsWhenClause(subtreeSize);
    }
    case 4089: {
        return readCsWithExpression(subtreeSize);
    }
    case 4090: {
        return readCsYield(subtreeSize);
    }
    case 4091: {
        return readDocComment(subtreeSize);
    }
    case 4092: {
        return readDocLineBreak(subtreeSize);
    }
    case 4093: {
        return readDocXmlAttribute(subtreeSize);
    }
    case 4094: {
        return readDocXmlCrefAttribute(subtreeSize);
    }
    case 4095: {
        return readDocXmlElement(subtreeSize);
    }
    case 4096: {
        return readDocXmlEmptyElement(subtreeSize);
    }
    case 4097: {
        return readDocXmlNameAttribute(subtreeSize);
    }
    case 4098: {
        return readDocXmlText(subtreeSize);
    }
    case 4099: {
        return readLinqFromClause(subtreeSize);
    }
    case 4100: {
        return readLinqGroupClause(subtreeSize);
    }
    case 4101: {
        return readLinqJoinClause(subtreeSize);
    }
    case 4102: {
        return readLinqJoinIntoClause(subtreeSize);
    }
    case 4103: {
        return readLinqLetClause(subtreeSize);
    }
    case 4104: {
        return readLinqOrderByClause(subtreeSize);
    }
    case 4105: {
        return readLinqOrdering(subtreeSize);
    }
    case 4106: {
        return readLinqQueryBody(subtreeSize);
    }
    case 4107: {
        return readLinqQueryContinuation(subtreeSize);
    }
    case 4108: {
        return readLinqQueryExpression(subtreeSize);
    }
    case 4109: {
        return readLinqSelectClause(subtreeSize);
    }
    case 4110: {
        return readLinqWhereClause(subtreeSize);
    }
    // Block 5000 to 5029: the Docker kinds.
    case 5000: {
        return readDockerAdd(subtreeSize);
    }
    case 5001: {
        return readDockerArg(subtreeSize);
    }
    case 5002: {
        return readDockerArgument(subtreeSize);
    }
    case 5003: {
        return readDockerCmd(subtreeSize);
    }
    case 5004: {
        return readDockerCopy(subtreeSize);
    }
    case 5005: {
        return readDockerCopyShellForm(subtreeSize);
    }
    case 5006: {
        return readDockerEntrypoint(subtreeSize);
    }
    case 5007: {
        return readDockerEnv(subtreeSize);
    }
    case 5008: {
        return readDockerEnvironmentVariable(subtreeSize);
    }
    case 5009: {
        return readDockerExecForm(subtreeSize);
    }
    case 5010: {
        return readDockerExpose(subtreeSize);
    }
    case 5011: {
        return readDockerFile(subtreeSize);
    }
    case 5012: {
        return readDockerFlag(subtreeSize);
    }
    case 5013: {
        return readDockerFrom(subtreeSize);
    }
    case 5014: {
        return readDockerHealthcheck(subtreeSize);
    }
    case 5015: {
        return readDockerHeredocBody(subtreeSize);
    }
    case 5016: {
        return readDockerHeredocForm(subtreeSize);
    }
    case 5017: {
        return readDockerLabel(subtreeSize);
    }
    case 5018: {
        return readDockerLiteral(subtreeSize);
    }
    case 5019: {
        return readDockerMaintainer(subtreeSize);
    }
    case 5020: {
        return readDockerOnbuild(subtreeSize);
    }
    case 5021: {
        return readDockerPort(subtreeSize);
    }
    case 5022: {
        return readDockerRun(subtreeSize);
    }
    case 5023: {
        return readDockerShell(subtreeSize);
    }
    case 5024: {
        return readDockerShellForm(subtreeSize);
    }
    case 5025: {
        return readDockerStage(subtreeSize);
    }
    case 5026: {
        return readDockerStopsignal(subtreeSize);
    }
    case 5027: {
        return readDockerUser(subtreeSize);
    }
    case 5028: {
        return readDockerVolume(subtreeSize);
    }
    case 5029: {
        return readDockerWorkdir(subtreeSize);
    }
    // Block 6000 to 6020: the Go kinds.
    case 6000: {
        return readGoChannel(subtreeSize);
    }
    case 6001: {
        return readGoCommClause(subtreeSize);
    }
    case 6002: {
        return readGoCompilationUnit(subtreeSize);
    }
    case 6003: {
        return readGoComposite(subtreeSize);
    }
    case 6004: {
        return readGoDefer(subtreeSize);
    }
    case 6005: {
        return readGoFallthrough(subtreeSize);
    }
    case 6006: {
        return readFuncType(subtreeSize);
    }
    case 6007: {
        return readGoStatement(subtreeSize);
    }
    case 6008: {
        return readGoto(subtreeSize);
    }
    case 6009: {
        return readIndexList(subtreeSize);
    }
    case 6010: {
        return readInterfaceType(subtreeSize);
    }
    case 6011: {
        return readKeyValue(subtreeSize);
    }
    case 6012: {
        return readMapType(subtreeSize);
    }
    case 6013: {
        return readMultiAssignment(subtreeSize);
    }
    case 6014: {
        return readPointerType2(subtreeSize);
    }
    case 6015: {
        return readSend2(subtreeSize);
    }
    case 6016: {
        return readSliceExpr(subtreeSize);
    }
    case 6017: {
        return readStatementExpression(subtreeSize);
    }
    case 6018: {
        return readStructType(subtreeSize);
    }
    case 6019: {
        return readTypeDecl(subtreeSize);
    }
    case 6020: {
        return readTypeList(subtreeSize);
    }
    // Block 7000 to 7010: the Groovy kinds.
    case 7000: {
        return readGroovyBinary(subtreeSize);
    }
    case 7001: {
        return readCompilationUnit5(subtreeSize);
    }
    case 7002: {
        return readExpressionStatement2(subtreeSize);
    }
    case 7003: {
        return readGStringValue(subtreeSize);
    }
    case 7004: {
        return readGString(subtreeSize);
    }
    case 7005: {
        return readListLiteral(subtreeSize);
    }
    case 7006: {
        return readMapEntry(subtreeSize);
    }
    case 7007: {
        return readMapLiteral(subtreeSize);
    }
    case 7008: {
        return readRange(subtreeSize);
    }
    case 7009: {
        return readTupleExpression(subtreeSize);
    }
    case 7010: {
        return readUnary2(subtreeSize);
    }
    // Block 8000 to 8025: the HCL kinds.
    case 8000: {
        return readHclAttribute(subtreeSize);
    }
    case 8001: {
        return readAttributeAccess(subtreeSize);
    }
    case 8002: {
        return readHclBinary(subtreeSize);
    }
    case 8003: {
        return readBlock(subtreeSize);
    }
    case 8004: {
        return readConditional(subtreeSize);
    }
    case 8005: {
        return readConfigFile(subtreeSize);
    }
    case 8006: {
        return readHclEmpty(subtreeSize);
    }
    case 8007: {
        return readHclForIntro(subtreeSize);
    }
    case 8008: {
        return readHclForObject(subtreeSize);
    }
    case 8009: {
        return readHclForTuple(subtreeSize);
    }
    case 8010: {
        return readHclFunctionCall(subtreeSize);
    }
    case 8011: {
        return readHclHeredocTemplate(subtreeSize);
    }
    case 8012: {
        return readHclIdentifier(subtreeSize);
    }
    case 8013: {
        return readHclIndexPosition(subtreeSize);
    }
    case 8014: {
        return readHclIndex(subtreeSize);
    }
    case 8015: {
        return readHclLegacyIndexAttributeAccess(subtreeSize);
    }
    case 8016: {
        return readHclLiteral(subtreeSize);
    }
    case 8017: {
        return readHclObjectValue(subtreeSize);
    }
    case 8018: {
        return readHclParentheses(subtreeSize);
    }
    case 8019: {
        return readHclQuotedTemplate(subtreeSize);
    }
    case 8020: {
        return readHclSplatOperator(subtreeSize);
    }
    case 8021: {
        return readHclSplat(subtreeSize);
    }
    case 8022: {
        return readHclTemplateInterpolation(subtreeSize);
    }
    case 8023: {
        return readHclTuple(subtreeSize);
    }
    case 8024: {
        return readHclUnary(subtreeSize);
    }
    case 8025: {
        return readHclVariableExpression(subtreeSize);
    }
    // Block 9000 to 9067: the JavaScript and TypeScript kinds, including the JSX kinds that start
    // at 9063.
    case 9000: {
        return readJsAlias(subtreeSize);
    }
    case 9001: {
        return readJsArrayBindingPattern(subtreeSize);
    }
    case 9002: {
        return readJsArrowFunction(subtreeSize);
    }
    case 9003: {
        return readJsAs(subtreeSize);
    }
    case 9004: {
        return readJsAssignmentOperation(subtreeSize);
    }
    case 9005: {
        return readJsAwait(subtreeSize);
    }
    case 9006: {
        return readJsBinary(subtreeSize);
    }
    case 9007: {
        return readJsBindingElement(subtreeSize);
    }
    case 9008: {
        return readJsCompilationUnit(subtreeSize);
    }
    case 9009: {
        return readJsComputedPropertyMethodDeclaration(subtreeSize);
    }
    case 9010: {
        return readComputedPropertyName(subtreeSize);
    }
    case 9011: {
        return readConditionalType(subtreeSize);
    }
    case 9012: {
        return readDelete2(subtreeSize);
    }
    case 9013: {
        return readExportAssignment(subtreeSize);
    }
    case 9014: {
        return readExportDeclaration(subtreeSize);
    }
    case 9015: {
        return readExportSpecifier(subtreeSize);
    }
    case 9016: {
        return readExpressionStatement3(subtreeSize);
    }
    case 9017: {
        return readExpressionWithTypeArguments(subtreeSize);
    }
    case 9018: {
        return readForInLoop(subtreeSize);
    }
    case 9019: {
        return readForOfLoop(subtreeSize);
    }
    case 9020: {
        return readFunctionCall2(subtreeSize);
    }
    case 9021: {
        return readFunctionType(subtreeSize);
    }
    case 9022: {
        return readImport2(subtreeSize);
    }
    case 9023: {
        return readImportAttribute(subtreeSize);
    }
    case 9024: {
        return readImportAttributes(subtreeSize);
    }
    case 9025: {
        return readImportClause(subtreeSize);
    }
    case 9026: {
        return readImportSpecifier(subtreeSize);
    }
    case 9027: {
        return readImportType(subtreeSize);
    }
    case 9028: {
        return readImportTypeAttributes(subtreeSize);
    }
    case 9029: {
        return readIndexSignatureDeclaration(subtreeSize);
    }
    case 9030: {
        return readIndexedAccessTypeIndexType(subtreeSize);
    }
    case 9031: {
        return readIndexedAccessType(subtreeSize);
    }
    case 9032: {
        return readInferType(subtreeSize);
    }
    case 9033: {
        return readIntersection(subtreeSize);
    }
    case 9034: {
        return readLiteralType(subtreeSize);
    }
    case 9035: {
        return readMappedTypeKeysRemapping(subtreeSize);
    }
    case 9036: {
        return readMappedTypeParameter(subtreeSize);
    }
    case 9037: {
        return readMappedType(subtreeSize);
    }
    case 9038: {
        return readNamedExports(subtreeSize);
    }
    case 9039: {
        return readNamedImports(subtreeSize);
    }
    case 9040: {
        return readNamespaceDeclaration2(subtreeSize);
    }
    case 9041: {
        return readObjectBindingPattern(subtreeSize);
    }
    case 9042: {
        return readPropertyAssignment(subtreeSize);
    }
    case 9043: {
        return readSatisfiesExpression(subtreeSize);
    }
    case 9044: {
        return readScopedVariableDeclarations(subtreeSize);
    }
    case 9045: {
        return readShebang(subtreeSize);
    }
    case 9046: {
        return readSpread(subtreeSize);
    }
    case 9047: {
        return readStatementExpression2(subtreeSize);
    }
    case 9048: {
        return readTaggedTemplateExpression(subtreeSize);
    }
    case 9049: {
        return readTemplateExpressionSpan(subtreeSize);
    }
    case 9050: {
        return readTemplateExpression(subtreeSize);
    }
    case 9051: {
        return readTuple(subtreeSize);
    }
    case 9052: {
        return readTypeDeclaration(subtreeSize);
    }
    case 9053: {
        return readTypeInfo(subtreeSize);
    }
    case 9054: {
        return readTypeLiteral(subtreeSize);
    }
    case 9055: {
        return readTypeOf(subtreeSize);
    }
    case 9056: {
        return readTypeOperator(subtreeSize);
    }
    case 9057: {
        return readTypePredicate(subtreeSize);
    }
    case 9058: {
        return readTypeQuery(subtreeSize);
    }
    case 9059: {
        return readTypeTreeExpression(subtreeSize);
    }
    case 9060: {
        return readUnion(subtreeSize);
    }
    case 9061: {
        return readVoid(subtreeSize);
    }
    case 9062: {
        return readWithStatement(subtreeSize);
    }
    case 9063: {
        return readJsxAttribute(subtreeSize);
    }
    case 9064: {
        return readJsxEmbeddedExpression(subtreeSize);
    }
    case 9065: {
        return readJsxNamespacedName(subtreeSize);
    }
    case 9066: {
        return readJsxSpreadAttribute(subtreeSize);
    }
    case 9067: {
        return readJsxTag(subtreeSize);
    }
    // Block 10000 to 10008: the JCL kinds.
    case 10000: {
        return readJclComment(subtreeSize);
    }
    case 10001: {
        return readJclCompilationUnit(subtreeSize);
    }
    case 10002: {
        return readControlM(subtreeSize);
    }
    case 10003: {
        return readDataDefinitionStream(subtreeSize);
    }
    case 10004: {
        return readJclStatement(subtreeSize);
    }
    case 10005: {
        return readJes2(subtreeSize);
    }
    case 10006: {
        return readJes3(subtreeSize);
    }
    case 10007: {
        return readJclUnknown(subtreeSize);
    }
    case 10008: {
        return readJclWord(subtreeSize);
    }
    // Block 11000 to 11006: the JSON kinds.
    case 11000: {
        return readJsonArray(subtreeSize);
    }
    case 11001: {
        return readJsonDocument(subtreeSize);
    }
    case 11002: {
        return readJsonEmpty(subtreeSize);
    }
    case 11003: {
        return readJsonIdentifier(subtreeSize);
    }
    case 11004: {
        return readJsonObject(subtreeSize);
    }
    case 11005: {
        return readJsonLiteral(subtreeSize);
    }
    case 11006: {
        return readJsonMember(subtreeSize);
    }
    // Block 12000 to 12027: the Kotlin kinds.
    case 12000: {
        return readKotlinAnnotatedExpression(subtreeSize);
    }
    case 12001: {
        return readKotlinAnnotationType(subtreeSize);
    }
    case 12002: {
        return readKotlinBinary(subtreeSize);
    }
    case 12003: {
        return readKotlinClassDeclaration(subtreeSize);
    }
    case 12004: {
        return readKotlinCompilationUnit(subtreeSize);
    }
    case 12005: {
        return readKotlinConstructor(subtreeSize);
    }
    case 12006: {
        return readKotlinConstructorInvocation(subtreeSize);
    }
    case 12007: {
        return readKotlinDelegatedSuperType(subtreeSize);
    }
    case 12008: {
        return readKotlinDestructuringDeclaration(subtreeSize);
    }
    case 12009: {
        return readKotlinExpressionStatement(subtreeSize);
    }
    case 12010: {
        return readKotlinFunctionTypeParameter(subtreeSize);
    }
    case 12011: {
        return readKotlinFunctionType(subtreeSize);
    }
    case 12012: {
        return readKotlinListLiteral(subtreeSize);
    }
    case 12013: {
        return readKotlinMethodDeclaration(subtreeSize);
    }
    case 12014: {
        return readKotlinMultiAnnotationType(subtreeSize);
    }
    case 12015: {
        return readKotlinProperty(subtreeSize);
    }
    case 12016: {
        return readKotlinReturn(subtreeSize);
    }
    case 12017: {
        return readKotlinSpreadArgument(subtreeSize);
    }
    case 12018: {
        return readKotlinStatementExpression(subtreeSize);
    }
    case 12019: {
        return readTemplateExpression2(subtreeSize);
    }
    case 12020: {
        return readStringTemplate(subtreeSize);
    }
    case 12021: {
        return readThis(subtreeSize);
    }
    case 12022: {
        return readTypeAlias(subtreeSize);
    }
    case 12023: {
        return readTypeConstraints(subtreeSize);
    }
    case 12024: {
        return readTypeParameterExpression(subtreeSize);
    }
    case 12025: {
        return readUnary3(subtreeSize);
    }
    case 12026: {
        return readWhen(subtreeSize);
    }
    case 12027: {
        return readWhenBranch(subtreeSize);
    }
    // Block 14000 to 14002: the properties-file kinds. No cases exist in the 13000 range.
    case 14000: {
        return readPropertiesComment(subtreeSize);
    }
    case 14001: {
        return readPropertiesEntry(subtreeSize);
    }
    case 14002: {
        return readPropertiesFile(subtreeSize);
    }
    // Block 15000 to 15026: the protobuf kinds.
    case 15000: {
        return readProtoBlock(subtreeSize);
    }
    case 15001: {
        return readProtoConstant(subtreeSize);
    }
    case 15002: {
        return readProtoDocument(subtreeSize);
    }
    case 15003: {
        return readProtoEmpty(subtreeSize);
    }
    case 15004: {
        return readProtoEnum(subtreeSize);
    }
    case 15005: {
        return readProtoEnumField(subtreeSize);
    }
    case 15006: {
        return readProtoExtend(subtreeSize);
    }
    case 15007: {
        return readProtoExtensionName(subtreeSize);
    }
    case 15008: {
        return readProtoField(subtreeSize);
    }
    case 15009: {
        return readProtoFullIdentifier(subtreeSize);
    }
    case 15010: {
        return readProtoIdentifier(subtreeSize);
    }
    case 15011: {
        return readProtoImport(subtreeSize);
    }
    case 15012: {
        return readProtoKeyword(subtreeSize);
    }
    case 15013: {
        return readProtoMapField(subtreeSize);
    }
    case 15014: {
        return readProtoMessage(subtreeSize);
    }
    case 15015: {
        return readProtoOneOf(subtreeSize);
    }
    case 15016: {
        return readProtoOption(subtreeSize);
    }
    case 15017: {
        return readProtoOptionDeclaration(subtreeSize);
    }
    case 15018: {
        return readProtoPackage(subtreeSize);
    }
    case 15019: {
        return readPrimitive2(subtreeSize);
    }
    case 15020: {
        return readRange2(subtreeSize);
    }
    case 15021: {
        return readReserved(subtreeSize);
    }
    case 15022: {
        return readRpc(subtreeSize);
    }
    case 15023: {
        return readRpcInOut(subtreeSize);
    }
    case 15024: {
        return readService(subtreeSize);
    }
    case 15025: {
        return readStringLiteral(subtreeSize);
    }
    case 15026: {
        return readSyntax(subtreeSize);
    }
    // Block 16000 to 16034: the Python kinds.
    case 16000: {
        return readAsync(subtreeSize);
    }
    case 16001: {
        return readAwait(subtreeSize);
    }
    case 16002: {
        return readBinary3(subtreeSize);
    }
    case 16003: {
        return readChainedAssignment(subtreeSize);
    }
    case 16004: {
        return readCollectionLiteral(subtreeSize);
    }
    case 16005: {
        return readCompilationUnit6(subtreeSize);
    }
    case 16006: {
        return readComprehensionClause(subtreeSize);
    }
    case 16007: {
        return readComprehensionCondition(subtreeSize);
    }
    case 16008: {
        return readComprehensionExpression(subtreeSize);
    }
    case 16009: {
        return readDel(subtreeSize);
    }
    case 16010: {
        return readDictLiteral(subtreeSize);
    }
    case 16011: {
        return readErrorFrom(subtreeSize);
    }
    case 16012: {
        return readExceptionType(subtreeSize);
    }
    case 16013: {
        return readExpressionStatement4(subtreeSize);
    }
    case 16014: {
        return readExpressionTypeTree(subtreeSize);
    }
    case 16015: {
        return readFormattedStringValue(subtreeSize);
    }
    case 16016: {
        return readFormattedString(subtreeSize);
    }
    case 16017: {
        return readKeyValue2(subtreeSize);
    }
    case 16018: {
        return readLiteralType2(subtreeSize);
    }
    case 16019: {
        return readMatchCasePattern(subtreeSize);
    }
    case 16020: {
        return readMatchCase(subtreeSize);
    }
    case 16021: {
        return readMultiImport(subtreeSize);
    }
    case 16022: {
        return readNamedArgument(subtreeSize);
    }
    case 16023: {
        return readPass(subtreeSize);
    }
    case 16024: {
        return readPySlice(subtreeSize);
    }
    case 16025: {
        return readPySpecialParameter(subtreeSize);
    }
    case 16026: {
        return readPyStar(subtreeSize);
    }
    case 16027: {
        return readPyStatementExpression(subtreeSize);
    }
    case 16028: {
        return readPyTrailingElseWrapper(subtreeSize);
    }
    case 16029: {
        return readPyTypeAlias(subtreeSize);
    }
    case 16030: {
        return readPyTypeHint(subtreeSize);
    }
    case 16031: {
        return readPyTypeHintedExpression(subtreeSize);
    }
    case 16032: {
        return readPyUnionType(subtreeSize);
    }
    case 16033: {
        return readPyVariableScope(subtreeSize);
    }
    case 16034: {
        return readPyYieldFrom(subtreeSize);
    }
    // Block 18000 to 18006: the TOML kinds. No cases exist in the 17000 range.
    case 18000: {
        return readTomlArray(subtreeSize);
    }
    case 18001: {
        return readTomlDocument(subtreeSize);
    }
    case 18002: {
        return readTomlEmpty(subtreeSize);
    }
    case 18003: {
        return readTomlIdentifier(subtreeSize);
    }
    case 18004: {
        return readTomlKeyValue(subtreeSize);
    }
    case 18005: {
        return readTomlLiteral(subtreeSize);
    }
    case 18006: {
        return readTomlTable(subtreeSize);
    }
    // Block 19000 to 19018: the XML kinds.
    case 19000: {
        return readXmlAttributeValue(subtreeSize);
    }
    case 19001: {
        return readXmlAttribute(subtreeSize);
    }
    case 19002: {
        return readXmlCharData(subtreeSize);
    }
    case 19003: {
        return readXmlComment(subtreeSize);
    }
    case 19004: {
        return readXmlExternalSubsets(subtreeSize);
    }
    case 19005: {
        return readXmlDocTypeDecl(subtreeSize);
    }
    case 19006: {
        return readXmlDocument(subtreeSize);
    }
    case 19007: {
        return readXmlElement(subtreeSize);
    }
    case 19008: {
        return readXmlIdent(subtreeSize);
    }
    case 19009: {
        return readXmlJspComment(subtreeSize);
    }
    case 19010: {
        return readXmlJspDeclaration(subtreeSize);
    }
    case 19011: {
        return readXmlJspDirective(subtreeSize);
    }
    case 19012: {
        return readXmlJspExpression(subtreeSize);
    }
    case 19013: {
        return readXmlJspScriptlet(subtreeSize);
    }
    case 19014: {
        return readXmlProcessingInstruction(subtreeSize);
    }
    case 19015: {
        return readXmlProlog(subtreeSize);
    }
    case 19016: {
        return readXmlTagClosing(subtreeSize);
    }
    case 19017: {
        return readXmlTag(subtreeSize);
    }
    case 19018: {
        return readXmlDecl(subtreeSize);
    }
    // Block 20000 to 20011: the YAML kinds.
    case 20000: {
        return readYamlAlias(subtreeSize);
    }
    case 20001: {
        return readYamlAnchor(subtreeSize);
    }
    case 20002: {
        return readYamlDirective(subtreeSize);
    }
    case 20003: {
        return readYamlDocumentEnd(subtreeSize);
    }
    case 20004: {
        return readYamlDocument(subtreeSize);
    }
    case 20005: {
        return readYamlDocuments(subtreeSize);
    }
    case 20006: {
        return readYamlMappingEntry(subtreeSize);
    }
    case 20007: {
        return readYamlMapping(subtreeSize);
    }
    case 20008: {
        return readYamlScalar(subtreeSize);
    }
    case 20009: {
        return readYamlSequenceEntry(subtreeSize);
    }
    case 20010: {
        return readYamlSequence(subtreeSize);
    }
    case 20011: {
        return readYamlTag(subtreeSize);
    }
            // A non-negative index with no case is treated like an unmapped tag. Its body is
            // skipped so the next read stays aligned, and null is returned.
            default: {
                // Unknown tag: skip the subtree bytes.
                input.skip(subtreeSize);
                return null;
            }
        }
    }

}
