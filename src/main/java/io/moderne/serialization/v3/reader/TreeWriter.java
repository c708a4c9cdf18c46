package io.moderne.serialization.v3.reader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.StringTableWriter;
import io.moderne.serialization.v3.TypeTableWriter;
import org.openrewrite.Tree;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.CobolPreprocessor;
import org.openrewrite.controlm.tree.ControlM;
import org.openrewrite.csharp.tree.Cs;
import org.openrewrite.csharp.tree.CsDocComment;
import org.openrewrite.csharp.tree.Linq;
import org.openrewrite.docker.tree.Docker;
import org.openrewrite.golang.tree.Go;
import org.openrewrite.groovy.tree.G;
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.Javadoc;
import org.openrewrite.javascript.tree.JS;
import org.openrewrite.javascript.tree.JSX;
import org.openrewrite.jcl.tree.Jcl;
import org.openrewrite.json.tree.Json;
import org.openrewrite.kotlin.tree.K;
import org.openrewrite.properties.tree.Properties;
import org.openrewrite.protobuf.tree.Proto;
import org.openrewrite.python.tree.Py;
import org.openrewrite.quark.Quark;
import org.openrewrite.remote.RemoteArchive;
import org.openrewrite.remote.RemoteFile;
import org.openrewrite.text.PlainText;
import org.openrewrite.toml.tree.Toml;
import org.openrewrite.tree.ParseError;
import org.openrewrite.xml.tree.Xml;
import org.openrewrite.yaml.tree.Yaml;
import java.util.List;
import java.util.UUID;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.TextComment;
import org.openrewrite.marker.Marker;
import org.openrewrite.marker.Markers;

/**
 * Writes trees as a type tag followed by a length-prefixed node body.
 */
public final class TreeWriter {
    /**
     * Sink for every tag, length and body byte. Nested nodes go to the same stream, so their bytes
     * fall inside the parent's measured length.
     */
    private final DataWriter output;
    private final TypeTableWriter typeTable;
    /**
     * Marker table given to the constructor; writeMarkers writes each marker as its index here.
     */
    private final MarkerIndex pool;
    /**
     * Not final and may stay null. When null, strings are written inline instead of going through
     * a string table.
     */
    private StringTableWriter dictBuilder;

    /**
     * These caches are static, so every TreeWriter instance shares them. ConcurrentHashMap lets
     * writers on different threads fill them at the same time. Each map is keyed by the runtime
     * class it was filled for.
     */
    private static final Map<Class<?>, Field> fieldCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> commentsMethodCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> accessorCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> rightPaddedAfterCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> containerMethodCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> leftPaddedBeforeCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> leftPaddedElementCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> leftPaddedMarkersCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> containerBeforeCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> containerPaddingCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> containerMarkersCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> countCache = new ConcurrentHashMap<>();

    /**
     * The three collaborators are stored as given, with no null checks. A null out fails on the
     * first write, not here.
     */
    public TreeWriter(DataWriter out, TypeTableWriter typeTable, MarkerIndex markerTable) {
        this.output = out;
        this.typeTable = typeTable;
        this.pool = markerTable;
    }

    /**
     * Call this before writing any tree whose strings should be pooled. Switching builders midway
     * mixes inline and table-encoded strings in one output.
     */
    public final void setDictBuilder(StringTableWriter dictBuilder) {
        this.dictBuilder = dictBuilder;
    }

    /**
     * Every string goes through here. The active encoding is then decided in one place by whether
     * a string table writer is installed.
     */
    private void writeString(String value) {
        if (dictBuilder != null) {
            // The table writer receives the output stream and writes the encoded form itself.
            dictBuilder.writeString(output, value);
        } else {
            output.writeString(value);
        }
    }

    /**
     * Entry point for one tree and, through writeNode, for all of its descendants.
     */
    public final void writeTree(Tree tree) {
        // A null tree is written as tag -1 (no class has it; 0 is Quark's) with a zero length and
        // no body. The reader still finds a tag and a length slot here and reads the unknown tag
        // back as null.
        if (tree == null) {
            output.writeVarInt(-1);
            output.writeRawInt(0);
            return;
        }
        // The tag comes from the tree's concrete runtime class, not from the declared type.
        // writeNode's cast then matches that class.
        int tag = TreeTypes.tagOf(tree.getClass());
        // The tag is a var-int and sits outside the measured length. Only the bytes written after
        // the length slot are counted.
        output.writeVarInt(tag);
        // reserve the length slot and fill it in once the body is written
        int pos = output.reserveInt();
        // Measurement starts after the reserved slot, so the length excludes both the tag and the
        // four slot bytes. For example, a body of 12 bytes gets 12 patched into the slot.
        int start = output.position();
        // Child trees recurse through writeTree. Each child reserves and patches its own slot, and
        // those bytes are counted in this node's length.
        writeNode(tag, tree);
        // This must be taken after writeNode returns, so every nested child is already included.
        int length = output.position() - start;
        // The slot is overwritten in place. The output must therefore stay addressable by position
        // until this call finishes.
        output.writeIntAt(pos, length);
    }

    /**
     * Maps each tag to the writer for its class. The cast in each case assumes the tag came from
     * tagOf for that same class; a mismatched pair fails with ClassCastException.
     */
    private void writeNode(int tag, Tree tree) {
        // Tags are grouped in blocks: 0 to 5 for language-neutral trees, then one block per
        // language, starting at 1000, 2000 and so on. New types take the next free number in their
        // block so existing numbers keep their meaning.
        switch (tag) {
            // A Quark body always follows a real length slot written by writeTree.
            case 0: writeQuark((Quark) tree); break;
            case 1: writeRemoteArchive((RemoteArchive) tree); break;
            case 2: writeRemoteFile((RemoteFile) tree); break;
            case 3: writeSnippet((PlainText.Snippet) tree); break;
            case 4: writePlainText((PlainText) tree); break;
            case 5: writeParseError((ParseError) tree); break;
            // Java tree types start at 1000. Nested types such as J.ClassDeclaration.Kind and
            // J.ForLoop.Control have their own tags.
            case 1000: writeAnnotatedType((J.AnnotatedType) tree); break;
            case 1001: writeAnnotation((J.Annotation) tree); break;
            case 1002: writeArrayAccess((J.ArrayAccess) tree); break;
            case 1003: writeArrayDimension((J.ArrayDimension) tree); break;
            case 1004: writeArrayType((J.ArrayType) tree); break;
            case 1005: writeAssert((J.Assert) tree); break;
            case 1006: writeAssignment((J.Assignment) tree); break;
            case 1007: writeAssignmentOperation((J.AssignmentOperation) tree); break;
            case 1008: writeBinary((J.Binary) tree); break;
            case 1009: writeBlock((J.Block) tree); break;
            case 1010: writeBreak((J.Break) tree); break;
            case 1011: writeCase((J.Case) tree); break;
            case 1012: writeClassDeclarationKind((J.ClassDeclaration.Kind) tree); break;
            case 1013: writeClassDeclaration((J.ClassDeclaration) tree); break;
            case 1014: writeCompilationUnit((J.CompilationUnit) tree); break;
            case 1015: writeContinue((J.Continue) tree); break;
            case 1016: writeControlParentheses((J.ControlParentheses) tree); break;
            case 1017: writeDeconstructionPattern((J.DeconstructionPattern) tree); break;
            case 1018: writeDoWhileLoop((J.DoWhileLoop) tree); break;
            case 1019: writeEmpty((J.Empty) tree); break;
            case 1020: writeEnumValue((J.EnumValue) tree); break;
            case 1021: writeEnumValueSet((J.EnumValueSet) tree); break;
            case 1022: writeErroneous((J.Erroneous) tree); break;
            case 1023: writeFieldAccess((J.FieldAccess) tree); break;
            case 1024: writeForEachLoopControl((J.ForEachLoop.Control) tree); break;
            case 1025: writeForEachLoop((J.ForEachLoop) tree); break;
            case 1026: writeForLoopControl((J.ForLoop.Control) tree); break;
            case 1027: writeForLoop((J.ForLoop) tree); break;
            case 1028: writeIdentifier((J.Identifier) tree); break;
            // J.If.Else keeps its own tag, separate from J.If, and is written by its own method.
            case 1029: writeElse((J.If.Else) tree); break;
            case 1030: writeIf((J.If) tree); break;
            case 1031: writeImport((J.Import) tree); break;
            case 1032: writeInstanceOf((J.InstanceOf) tree); break;
            case 1033: writeIntersectionType((J.IntersectionType) tree); break;
            case 1034: writeLabel((J.Label) tree); break;
            case 1035: writeLambdaParameters((J.Lambda.Parameters) tree); break;
            case 1036: writeLambda((J.Lambda) tree); break;
            case 1037: writeLiteral((J.Literal) tree); break;
            case 1038: writeMemberReference((J.MemberReference) tree); break;
            case 1039: writeMethodDeclaration((J.MethodDeclaration) tree); break;
            case 1040: writeMethodInvocation((J.MethodInvocation) tree); break;
            case 1041: writeModifier((J.Modifier) tree); break;
            case 1042: writeMultiCatch((J.MultiCatch) tree); break;
            case 1043: writeNewArray((J.NewArray) tree); break;
            case 1044: writeNewClass((J.NewClass) tree); break;
            case 1045: writeNullableType((J.NullableType) tree); break;
            case 1046: writePackage((J.Package) tree); break;
            case 1047: writeParameterizedType((J.ParameterizedType) tree); break;
            case 1048: writeParentheses((J.Parentheses) tree); break;
            case 1049: writeParenthesizedTypeTree((J.ParenthesizedTypeTree) tree); break;
            case 1050: writePrimitive((J.Primitive) tree); break;
            case 1051: writeReturn((J.Return) tree); break;
            case 1052: writeSwitch((J.Switch) tree); break;
            case 1053: writeSwitchExpression((J.SwitchExpression) tree); break;
            case 1054: writeSynchronized((J.Synchronized) tree); break;
            case 1055: writeTernary((J.Ternary) tree); break;
            case 1056: writeThrow((J.Throw) tree); break;
            case 1057: writeCatch((J.Try.Catch) tree); break;
            case 1058: writeResource((J.Try.Resource) tree); break;
            case 1059: writeTry((J.Try) tree); break;
            case 1060: writeTypeBound((J.TypeBound) tree); break;
            case 1061: writeTypeCast((J.TypeCast) tree); break;
            case 1062: writeTypeParameter((J.TypeParameter) tree); break;
            case 1063: writeTypeParameters((J.TypeParameters) tree); break;
            case 1064: writeUnary((J.Unary) tree); break;
            case 1065: writeUnknownSource((J.Unknown.Source) tree); break;
            case 1066: writeUnknown((J.Unknown) tree); break;
            case 1067: writeNamedVariable((J.VariableDeclarations.NamedVariable) tree); break;
            case 1068: writeVariableDeclarations((J.VariableDeclarations) tree); break;
            case 1069: writeWhileLoop((J.WhileLoop) tree); break;
            case 1070: writeWildcard((J.Wildcard) tree); break;
            case 1071: writeYield((J.Yield) tree); break;
            // Javadoc nodes share the Java block, directly after the J types.
            case 1072: writeJavadocAttribute((Javadoc.Attribute) tree); break;
            case 1073: writeJavadocAuthor((Javadoc.Author) tree); break;
            case 1074: writeJavadocDeprecated((Javadoc.Deprecated) tree); break;
            case 1075: writeDocComment((Javadoc.DocComment) tree); break;
            case 1076: writeJavadocDocRoot((Javadoc.DocRoot) tree); break;
            case 1077: writeJavadocDocType((Javadoc.DocType) tree); break;
            case 1078: writeJavadocEndElement((Javadoc.EndElement) tree); break;
            // Javadoc.Erroneous and J.Erroneous share the method name writeErroneous, but
            // overloading sends each to a different body.
            case 1079: writeJavadocErroneous((Javadoc.Erroneous) tree); break;
            case 1080: writeJavadocHidden((Javadoc.Hidden) tree); break;
            case 1081: writeJavadocIndex((Javadoc.Index) tree); break;
            case 1082: writeJavadocInheritDoc((Javadoc.InheritDoc) tree); break;
            case 1083: writeJavadocInlinedValue((Javadoc.InlinedValue) tree); break;
            case 1084: writeJavadocLineBreak((Javadoc.LineBreak) tree); break;
            case 1085: writeJavadocLink((Javadoc.Link) tree); break;
            case 1086: writeJavadocLiteral((Javadoc.Literal) tree); break;
            case 1087: writeJavadocParameter((Javadoc.Parameter) tree); break;
            case 1088: writeJavadocProvides((Javadoc.Provides) tree); break;
            case 1089: writeJavadocReference((Javadoc.Reference) tree); break;
            // Javadoc.Return reuses the writeReturn name. The overload is chosen by the cast type,
            // here Javadoc.Return.
            case 1090: writeJavadocReturn((Javadoc.Return) tree); break;
            case 1091: writeJavadocSee((Javadoc.See) tree); break;
            case 1092: writeJavadocSerial((Javadoc.Serial) tree); break;
            case 1093: writeJavadocSerialData((Javadoc.SerialData) tree); break;
            case 1094: writeJavadocSerialField((Javadoc.SerialField) tree); break;
            case 1095: writeJavadocSince((Javadoc.Since) tree); break;
            case 1096: writeJavadocSnippet((Javadoc.Snippet) tree); break;
            case 1097: writeJavadocStartElement((Javadoc.StartElement) tree); break;
            case 1098: writeJavadocSummary((Javadoc.Summary) tree); break;
            case 1099: writeJavadocText((Javadoc.Text) tree); break;
            case 1100: writeJavadocThrows((Javadoc.Throws) tree); break;
            case 1101: writeUnknownBlock((Javadoc.UnknownBlock) tree); break;
            case 1102: writeUnknownInline((Javadoc.UnknownInline) tree); break;
            case 1103: writeUses((Javadoc.Uses) tree); break;
            case 1104: writeVersion((Javadoc.Version) tree); break;
            // COBOL types start at 2000. Preprocessor types continue this block at 2453 instead of
            // taking a block of their own.
            case 2000: writeAbbreviation((Cobol.Abbreviation) tree); break;
            case 2001: writeAccept((Cobol.Accept) tree); break;
            case 2002: writeAcceptFromDateStatement((Cobol.AcceptFromDateStatement) tree); break;
            case 2003: writeAcceptFromEscapeKeyStatement((Cobol.AcceptFromEscapeKeyStatement) tree); break;
            case 2004: writeAcceptFromMnemonicStatement((Cobol.AcceptFromMnemonicStatement) tree); break;
            case 2005: writeAcceptMessageCountStatement((Cobol.AcceptMessageCountStatement) tree); break;
            case 2006: writeAccessModeClause((Cobol.AccessModeClause) tree); break;
            case 2007: writeAdd((Cobol.Add) tree); break;
            case 2008: writeAddCorresponding((Cobol.AddCorresponding) tree); break;
            case 2009: writeAddTo((Cobol.AddTo) tree); break;
            case 2010: writeAddToGiving((Cobol.AddToGiving) tree); break;
            case 2011: writeAlphabetAlso((Cobol.AlphabetAlso) tree); break;
            case 2012: writeAlphabetClause((Cobol.AlphabetClause) tree); break;
            case 2013: writeAlphabetLiteral((Cobol.AlphabetLiteral) tree); break;
            case 2014: writeAlphabetThrough((Cobol.AlphabetThrough) tree); break;
            case 2015: writeAlterProceedTo((Cobol.AlterProceedTo) tree); break;
            case 2016: writeAlterStatement((Cobol.AlterStatement) tree); break;
            case 2017: writeAlteredGoTo((Cobol.AlteredGoTo) tree); break;
            case 2018: writeAlternateRecordKeyClause((Cobol.AlternateRecordKeyClause) tree); break;
            case 2019: writeAndOrCondition((Cobol.AndOrCondition) tree); break;
            case 2020: writeArgument((Cobol.Argument) tree); break;
            case 2021: writeArithmeticExpression((Cobol.ArithmeticExpression) tree); break;
            case 2022: writeAssignClause((Cobol.AssignClause) tree); break;
            case 2023: writeBlockContainsClause((Cobol.BlockContainsClause) tree); break;
            case 2024: writeBlockContainsTo((Cobol.BlockContainsTo) tree); break;
            case 2025: writeCall((Cobol.Call) tree); break;
            case 2026: writeCallBy((Cobol.CallBy) tree); break;
            case 2027: writeCallGivingPhrase((Cobol.CallGivingPhrase) tree); break;
            case 2028: writeCallPhrase((Cobol.CallPhrase) tree); break;
            case 2029: writeCancel((Cobol.Cancel) tree); break;
            case 2030: writeCancelCall((Cobol.CancelCall) tree); break;
            case 2031: writeChannelClause((Cobol.ChannelClause) tree); break;
            case 2032: writeClassClause((Cobol.ClassClause) tree); break;
            case 2033: writeClassClauseThrough((Cobol.ClassClauseThrough) tree); break;
            case 2034: writeClassCondition((Cobol.ClassCondition) tree); break;
            case 2035: writeClose((Cobol.Close) tree); break;
            case 2036: writeCloseFile((Cobol.CloseFile) tree); break;
            case 2037: writeClosePortFileIOStatement((Cobol.ClosePortFileIOStatement) tree); break;
            case 2038: writeClosePortFileIOUsingAssociatedData((Cobol.ClosePortFileIOUsingAssociatedData) tree); break;
            case 2039: writeClosePortFileIOUsingAssociatedDataLength((Cobol.ClosePortFileIOUsingAssociatedDataLength) tree); break;
            case 2040: writeClosePortFileIOUsingCloseDisposition((Cobol.ClosePortFileIOUsingCloseDisposition) tree); break;
            case 2041: writeCloseReelUnitStatement((Cobol.CloseReelUnitStatement) tree); break;
            case 2042: writeCloseRelativeStatement((Cobol.CloseRelativeStatement) tree); break;
            case 2043: writeCodeSetClause((Cobol.CodeSetClause) tree); break;
            case 2044: writeCollatingSequenceAlphabet((Cobol.CollatingSequenceAlphabet) tree); break;
            case 2045: writeCollatingSequenceClause((Cobol.CollatingSequenceClause) tree); break;
            case 2046: writeCombinableCondition((Cobol.CombinableCondition) tree); break;
            // Some cases call methods named visit... rather than write.... They are dispatched the
            // same way and must write a body just like the write methods do.
            case 2047: visitCommentEntry((Cobol.CommentEntry) tree); break;
            case 2048: writeCommitmentControlClause((Cobol.CommitmentControlClause) tree); break;
            case 2049: writeCommunicationDescriptionEntryFormat1((Cobol.CommunicationDescriptionEntryFormat1) tree); break;
            case 2050: writeCommunicationDescriptionEntryFormat2((Cobol.CommunicationDescriptionEntryFormat2) tree); break;
            case 2051: writeCommunicationDescriptionEntryFormat3((Cobol.CommunicationDescriptionEntryFormat3) tree); break;
            case 2052: writeCommunicationSection((Cobol.CommunicationSection) tree); break;
            // writeCompilationUnit is overloaded for many languages. Each cast chooses the
            // overload for that language's compilation unit.
            case 2053: writeCompilationUnit((Cobol.CompilationUnit) tree); break;
            case 2054: writeCompute((Cobol.Compute) tree); break;
            case 2055: writeCondition((Cobol.Condition) tree); break;
            case 2056: writeConditionNameReference((Cobol.ConditionNameReference) tree); break;
            case 2057: writeConditionNameSubscriptReference((Cobol.ConditionNameSubscriptReference) tree); break;
            case 2058: writeConfigurationSection((Cobol.ConfigurationSection) tree); break;
            case 2059: writeContinue((Cobol.Continue) tree); break;
            case 2060: writeCurrencyClause((Cobol.CurrencyClause) tree); break;
            case 2061: writeDataAlignedClause((Cobol.DataAlignedClause) tree); break;
            case 2062: writeDataBaseSection((Cobol.DataBaseSection) tree); break;
            case 2063: writeDataBaseSectionEntry((Cobol.DataBaseSectionEntry) tree); break;
            case 2064: writeDataBlankWhenZeroClause((Cobol.DataBlankWhenZeroClause) tree); break;
            case 2065: writeDataCommonOwnLocalClause((Cobol.DataCommonOwnLocalClause) tree); break;
            case 2066: writeDataDescriptionEntry((Cobol.DataDescriptionEntry) tree); break;
            case 2067: writeDataDivision((Cobol.DataDivision) tree); break;
            case 2068: writeDataExternalClause((Cobol.DataExternalClause) tree); break;
            case 2069: writeDataGlobalClause((Cobol.DataGlobalClause) tree); break;
            case 2070: writeDataIntegerStringClause((Cobol.DataIntegerStringClause) tree); break;
            case 2071: writeDataJustifiedClause((Cobol.DataJustifiedClause) tree); break;
            case 2072: writeDataOccursClause((Cobol.DataOccursClause) tree); break;
            case 2073: writeDataOccursDepending((Cobol.DataOccursDepending) tree); break;
            case 2074: writeDataOccursIndexed((Cobol.DataOccursIndexed) tree); break;
            case 2075: writeDataOccursSort((Cobol.DataOccursSort) tree); break;
            case 2076: writeDataOccursTo((Cobol.DataOccursTo) tree); break;
            case 2077: writeDataPictureClause((Cobol.DataPictureClause) tree); break;
            case 2078: writeDataReceivedByClause((Cobol.DataReceivedByClause) tree); break;
            case 2079: writeDataRecordAreaClause((Cobol.DataRecordAreaClause) tree); break;
            case 2080: writeDataRecordsClause((Cobol.DataRecordsClause) tree); break;
            case 2081: writeDataRedefinesClause((Cobol.DataRedefinesClause) tree); break;
            case 2082: writeDataRenamesClause((Cobol.DataRenamesClause) tree); break;
            case 2083: writeDataSignClause((Cobol.DataSignClause) tree); break;
            case 2084: writeDataSynchronizedClause((Cobol.DataSynchronizedClause) tree); break;
            case 2085: writeDataThreadLocalClause((Cobol.DataThreadLocalClause) tree); break;
            case 2086: writeDataTypeClause((Cobol.DataTypeClause) tree); break;
            case 2087: writeDataTypeDefClause((Cobol.DataTypeDefClause) tree); break;
            case 2088: writeDataUsageClause((Cobol.DataUsageClause) tree); break;
            case 2089: writeDataUsingClause((Cobol.DataUsingClause) tree); break;
            case 2090: writeDataValueClause((Cobol.DataValueClause) tree); break;
            case 2091: writeDataValueInterval((Cobol.DataValueInterval) tree); break;
            case 2092: writeDataValueIntervalTo((Cobol.DataValueIntervalTo) tree); break;
            case 2093: writeDataWithLowerBoundsClause((Cobol.DataWithLowerBoundsClause) tree); break;
            case 2094: writeDecimalPointClause((Cobol.DecimalPointClause) tree); break;
            case 2095: writeDefaultComputationalSignClause((Cobol.DefaultComputationalSignClause) tree); break;
            case 2096: writeDefaultDisplaySignClause((Cobol.DefaultDisplaySignClause) tree); break;
            case 2097: writeDelete((Cobol.Delete) tree); break;
            case 2098: writeDestinationCountClause((Cobol.DestinationCountClause) tree); break;
            case 2099: writeDestinationTableClause((Cobol.DestinationTableClause) tree); break;
            case 2100: writeDisable((Cobol.Disable) tree); break;
            case 2101: writeDisplay((Cobol.Display) tree); break;
            case 2102: writeDisplayAt((Cobol.DisplayAt) tree); break;
            case 2103: writeDisplayUpon((Cobol.DisplayUpon) tree); break;
            case 2104: writeDivide((Cobol.Divide) tree); break;
            case 2105: writeDivideGiving((Cobol.DivideGiving) tree); break;
            case 2106: writeDivideGivingPhrase((Cobol.DivideGivingPhrase) tree); break;
            case 2107: writeDivideInto((Cobol.DivideInto) tree); break;
            case 2108: writeDivideRemainder((Cobol.DivideRemainder) tree); break;
            case 2109: writeEnable((Cobol.Enable) tree); break;
            case 2110: writeEndKeyClause((Cobol.EndKeyClause) tree); break;
            case 2111: writeEndProgram((Cobol.EndProgram) tree); break;
            case 2112: writeEntry((Cobol.Entry) tree); break;
            case 2113: writeEnvironmentDivision((Cobol.EnvironmentDivision) tree); break;
            case 2114: writeEnvironmentSwitchNameClause((Cobol.EnvironmentSwitchNameClause) tree); break;
            // The method name drops part of the class name, but the cast still targets
            // EnvironmentSwitchNameSpecialNamesStatusPhrase.
            case 2115: writeEnvironmentSwitchNameStatusPhrase((Cobol.EnvironmentSwitchNameSpecialNamesStatusPhrase) tree); break;
            case 2116: writeErrorKeyClause((Cobol.ErrorKeyClause) tree); break;
            case 2117: writeEvaluate((Cobol.Evaluate) tree); break;
            case 2118: writeEvaluateAlso((Cobol.EvaluateAlso) tree); break;
            case 2119: writeEvaluateAlsoCondition((Cobol.EvaluateAlsoCondition) tree); break;
            case 2120: writeEvaluateCondition((Cobol.EvaluateCondition) tree); break;
            case 2121: writeEvaluateThrough((Cobol.EvaluateThrough) tree); break;
            case 2122: writeEvaluateWhen((Cobol.EvaluateWhen) tree); break;
            case 2123: writeEvaluateWhenPhrase((Cobol.EvaluateWhenPhrase) tree); break;
            case 2124: writeExecCicsStatement((Cobol.ExecCicsStatement) tree); break;
            case 2125: writeExecSqlImsStatement((Cobol.ExecSqlImsStatement) tree); break;
            case 2126: writeExecSqlStatement((Cobol.ExecSqlStatement) tree); break;
            case 2127: writeExhibit((Cobol.Exhibit) tree); break;
            case 2128: writeExit((Cobol.Exit) tree); break;
            case 2129: writeExternalClause((Cobol.ExternalClause) tree); break;
            case 2130: writeFigurativeConstant((Cobol.FigurativeConstant) tree); break;
            case 2131: writeFileControlEntry((Cobol.FileControlEntry) tree); break;
            case 2132: writeFileControlParagraph((Cobol.FileControlParagraph) tree); break;
            case 2133: writeFileDescriptionEntry((Cobol.FileDescriptionEntry) tree); break;
            case 2134: writeFileSection((Cobol.FileSection) tree); break;
            case 2135: writeFileStatusClause((Cobol.FileStatusClause) tree); break;
            case 2136: writeFunctionCall((Cobol.FunctionCall) tree); break;
            case 2137: writeGenerate((Cobol.Generate) tree); break;
            case 2138: writeGlobalClause((Cobol.GlobalClause) tree); break;
            case 2139: writeGoBack((Cobol.GoBack) tree); break;
            case 2140: writeGoTo((Cobol.GoTo) tree); break;
            case 2141: writeGoToDependingOnStatement((Cobol.GoToDependingOnStatement) tree); break;
            case 2142: writeIdentificationDivision((Cobol.IdentificationDivision) tree); break;
            case 2143: writeIdentificationDivisionParagraph((Cobol.IdentificationDivisionParagraph) tree); break;
            case 2144: writeIf((Cobol.If) tree); break;
            case 2145: writeIfElse((Cobol.IfElse) tree); break;
            case 2146: writeIfThen((Cobol.IfThen) tree); break;
            case 2147: writeInData((Cobol.InData) tree); break;
            case 2148: writeInFile((Cobol.InFile) tree); break;
            case 2149: writeInLibrary((Cobol.InLibrary) tree); break;
            case 2150: writeInMnemonic((Cobol.InMnemonic) tree); break;
            case 2151: writeInSection((Cobol.InSection) tree); break;
            case 2152: writeInTable((Cobol.InTable) tree); break;
            case 2153: writeInitialize((Cobol.Initialize) tree); break;
            case 2154: writeInitializeReplacingBy((Cobol.InitializeReplacingBy) tree); break;
            case 2155: writeInitializeReplacingPhrase((Cobol.InitializeReplacingPhrase) tree); break;
            case 2156: writeInitiate((Cobol.Initiate) tree); break;
            case 2157: writeInputOutputSection((Cobol.InputOutputSection) tree); break;
            case 2158: writeInspect((Cobol.Inspect) tree); break;
            case 2159: writeInspectAllLeading((Cobol.InspectAllLeading) tree); break;
            case 2160: writeInspectAllLeadings((Cobol.InspectAllLeadings) tree); break;
            case 2161: writeInspectBeforeAfter((Cobol.InspectBeforeAfter) tree); break;
            case 2162: writeInspectBy((Cobol.InspectBy) tree); break;
            case 2163: writeInspectCharacters((Cobol.InspectCharacters) tree); break;
            case 2164: writeInspectConvertingPhrase((Cobol.InspectConvertingPhrase) tree); break;
            case 2165: writeInspectFor((Cobol.InspectFor) tree); break;
            case 2166: writeInspectReplacingAllLeading((Cobol.InspectReplacingAllLeading) tree); break;
            case 2167: writeInspectReplacingAllLeadings((Cobol.InspectReplacingAllLeadings) tree); break;
            case 2168: writeInspectReplacingCharacters((Cobol.InspectReplacingCharacters) tree); break;
            case 2169: writeInspectReplacingPhrase((Cobol.InspectReplacingPhrase) tree); break;
            case 2170: writeInspectTallyingPhrase((Cobol.InspectTallyingPhrase) tree); break;
            case 2171: writeInspectTallyingReplacingPhrase((Cobol.InspectTallyingReplacingPhrase) tree); break;
            case 2172: writeInspectTo((Cobol.InspectTo) tree); break;
            case 2173: writeIoControlParagraph((Cobol.IoControlParagraph) tree); break;
            case 2174: writeLabelRecordsClause((Cobol.LabelRecordsClause) tree); break;
            case 2175: writeLibraryAttributeClauseFormat1((Cobol.LibraryAttributeClauseFormat1) tree); break;
            case 2176: writeLibraryAttributeClauseFormat2((Cobol.LibraryAttributeClauseFormat2) tree); break;
            case 2177: writeLibraryAttributeFunction((Cobol.LibraryAttributeFunction) tree); break;
            case 2178: writeLibraryAttributeParameter((Cobol.LibraryAttributeParameter) tree); break;
            case 2179: writeLibraryAttributeTitle((Cobol.LibraryAttributeTitle) tree); break;
            case 2180: writeLibraryDescriptionEntryFormat1((Cobol.LibraryDescriptionEntryFormat1) tree); break;
            case 2181: writeLibraryDescriptionEntryFormat2((Cobol.LibraryDescriptionEntryFormat2) tree); break;
            case 2182: writeLibraryEntryProcedureClauseFormat1((Cobol.LibraryEntryProcedureClauseFormat1) tree); break;
            case 2183: writeLibraryEntryProcedureClauseFormat2((Cobol.LibraryEntryProcedureClauseFormat2) tree); break;
            case 2184: writeLibraryEntryProcedureForClause((Cobol.LibraryEntryProcedureForClause) tree); break;
            case 2185: writeLibraryEntryProcedureGivingClause((Cobol.LibraryEntryProcedureGivingClause) tree); break;
            case 2186: writeLibraryEntryProcedureUsingClause((Cobol.LibraryEntryProcedureUsingClause) tree); break;
            case 2187: writeLibraryEntryProcedureWithClause((Cobol.LibraryEntryProcedureWithClause) tree); break;
            case 2188: writeLibraryIsCommonClause((Cobol.LibraryIsCommonClause) tree); break;
            case 2189: writeLibraryIsGlobalClause((Cobol.LibraryIsGlobalClause) tree); break;
            case 2190: writeLinageClause((Cobol.LinageClause) tree); break;
            case 2191: writeLinageFootingAt((Cobol.LinageFootingAt) tree); break;
            case 2192: writeLinageLinesAtBottom((Cobol.LinageLinesAtBottom) tree); break;
            case 2193: writeLinageLinesAtTop((Cobol.LinageLinesAtTop) tree); break;
            case 2194: writeLinkageSection((Cobol.LinkageSection) tree); break;
            case 2195: writeLocalStorageSection((Cobol.LocalStorageSection) tree); break;
            case 2196: writeMerge((Cobol.Merge) tree); break;
            case 2197: writeMergeCollatingSequencePhrase((Cobol.MergeCollatingSequencePhrase) tree); break;
            case 2198: writeMergeGiving((Cobol.MergeGiving) tree); break;
            case 2199: writeMergeGivingPhrase((Cobol.MergeGivingPhrase) tree); break;
            case 2200: writeMergeOnKeyClause((Cobol.MergeOnKeyClause) tree); break;
            case 2201: writeMergeOutputProcedurePhrase((Cobol.MergeOutputProcedurePhrase) tree); break;
            case 2202: writeMergeOutputThrough((Cobol.MergeOutputThrough) tree); break;
            case 2203: writeMergeUsing((Cobol.MergeUsing) tree); break;
            case 2204: writeMergeable((Cobol.Mergeable) tree); break;
            case 2205: writeMessageCountClause((Cobol.MessageCountClause) tree); break;
            case 2206: writeMessageDateClause((Cobol.MessageDateClause) tree); break;
            case 2207: writeMessageTimeClause((Cobol.MessageTimeClause) tree); break;
            case 2208: writeMoveCorrespondingToStatement((Cobol.MoveCorrespondingToStatement) tree); break;
            case 2209: writeMoveStatement((Cobol.MoveStatement) tree); break;
            case 2210: writeMoveToStatement((Cobol.MoveToStatement) tree); break;
            case 2211: writeMultDiv((Cobol.MultDiv) tree); break;
            case 2212: writeMultDivs((Cobol.MultDivs) tree); break;
            case 2213: writeMultipleFileClause((Cobol.MultipleFileClause) tree); break;
            case 2214: writeMultipleFilePosition((Cobol.MultipleFilePosition) tree); break;
            case 2215: writeMultiply((Cobol.Multiply) tree); break;
            case 2216: writeMultiplyGiving((Cobol.MultiplyGiving) tree); break;
            case 2217: writeMultiplyRegular((Cobol.MultiplyRegular) tree); break;
            case 2218: writeNextSentence((Cobol.NextSentence) tree); break;
            case 2219: writeObjectComputer((Cobol.ObjectComputer) tree); break;
            case 2220: writeObjectComputerDefinition((Cobol.ObjectComputerDefinition) tree); break;
            case 2221: writeOdtClause((Cobol.OdtClause) tree); break;
            case 2222: writeOpen((Cobol.Open) tree); break;
            case 2223: writeOpenIOExtendStatement((Cobol.OpenIOExtendStatement) tree); break;
            case 2224: writeOpenInputOutputStatement((Cobol.OpenInputOutputStatement) tree); break;
            case 2225: writeOpenable((Cobol.Openable) tree); break;
            case 2226: writeOrganizationClause((Cobol.OrganizationClause) tree); break;
            case 2227: writePaddingCharacterClause((Cobol.PaddingCharacterClause) tree); break;
            case 2228: writeParagraph((Cobol.Paragraph) tree); break;
            case 2229: writeParagraphs((Cobol.Paragraphs) tree); break;
            case 2230: writeParenthesized((Cobol.Parenthesized) tree); break;
            case 2231: writePasswordClause((Cobol.PasswordClause) tree); break;
            case 2232: writePerform((Cobol.Perform) tree); break;
            case 2233: writePerformInlineStatement((Cobol.PerformInlineStatement) tree); break;
            case 2234: writePerformProcedureStatement((Cobol.PerformProcedureStatement) tree); break;
            case 2235: writePerformTestClause((Cobol.PerformTestClause) tree); break;
            case 2236: writePerformTimes((Cobol.PerformTimes) tree); break;
            case 2237: writePerformUntil((Cobol.PerformUntil) tree); break;
            case 2238: writePerformVarying((Cobol.PerformVarying) tree); break;
            case 2239: writePerformVaryingClause((Cobol.PerformVaryingClause) tree); break;
            case 2240: writePerformVaryingPhrase((Cobol.PerformVaryingPhrase) tree); break;
            case 2241: writePerformable((Cobol.Performable) tree); break;
            case 2242: writePicture((Cobol.Picture) tree); break;
            case 2243: writePictureString((Cobol.PictureString) tree); break;
            case 2244: writePlusMinus((Cobol.PlusMinus) tree); break;
            case 2245: writePower((Cobol.Power) tree); break;
            case 2246: writePowers((Cobol.Powers) tree); break;
            case 2247: writeProcedureDeclarative((Cobol.ProcedureDeclarative) tree); break;
            case 2248: writeProcedureDeclaratives((Cobol.ProcedureDeclaratives) tree); break;
            case 2249: writeProcedureDivision((Cobol.ProcedureDivision) tree); break;
            case 2250: writeProcedureDivisionBody((Cobol.ProcedureDivisionBody) tree); break;
            case 2251: writeProcedureDivisionByReference((Cobol.ProcedureDivisionByReference) tree); break;
            case 2252: writeProcedureDivisionByReferencePhrase((Cobol.ProcedureDivisionByReferencePhrase) tree); break;
            case 2253: writeProcedureDivisionByValuePhrase((Cobol.ProcedureDivisionByValuePhrase) tree); break;
            case 2254: writeProcedureDivisionGivingClause((Cobol.ProcedureDivisionGivingClause) tree); break;
            case 2255: writeProcedureDivisionUsingClause((Cobol.ProcedureDivisionUsingClause) tree); break;
            case 2256: writeProcedureName((Cobol.ProcedureName) tree); break;
            case 2257: writeProcedureSection((Cobol.ProcedureSection) tree); break;
            case 2258: writeProcedureSectionHeader((Cobol.ProcedureSectionHeader) tree); break;
            case 2259: writeProgramIdParagraph((Cobol.ProgramIdParagraph) tree); break;
            case 2260: writeProgramLibrarySection((Cobol.ProgramLibrarySection) tree); break;
            case 2261: writeProgramUnit((Cobol.ProgramUnit) tree); break;
            case 2262: writePurge((Cobol.Purge) tree); break;
            case 2263: writeQualifiedDataName((Cobol.QualifiedDataName) tree); break;
            case 2264: writeQualifiedDataNameFormat1((Cobol.QualifiedDataNameFormat1) tree); break;
            case 2265: writeQualifiedDataNameFormat2((Cobol.QualifiedDataNameFormat2) tree); break;
            case 2266: writeQualifiedDataNameFormat3((Cobol.QualifiedDataNameFormat3) tree); break;
            case 2267: writeQualifiedDataNameFormat4((Cobol.QualifiedDataNameFormat4) tree); break;
            case 2268: writeQualifiedInData((Cobol.QualifiedInData) tree); break;
            case 2269: writeRead((Cobol.Read) tree); break;
            case 2270: writeReadInto((Cobol.ReadInto) tree); break;
            case 2271: writeReadKey((Cobol.ReadKey) tree); break;
            case 2272: writeReadWith((Cobol.ReadWith) tree); break;
            case 2273: writeReceivable((Cobol.Receivable) tree); break;
            case 2274: writeReceive((Cobol.Receive) tree); break;
            case 2275: writeReceiveFrom((Cobol.ReceiveFrom) tree); break;
            case 2276: writeReceiveFromStatement((Cobol.ReceiveFromStatement) tree); break;
            case 2277: writeReceiveIntoStatement((Cobol.ReceiveIntoStatement) tree); break;
            case 2278: writeReceiveWith((Cobol.ReceiveWith) tree); break;
            case 2279: writeRecordContainsClause((Cobol.RecordContainsClause) tree); break;
            case 2280: writeRecordContainsClauseFormat1((Cobol.RecordContainsClauseFormat1) tree); break;
            case 2281: writeRecordContainsClauseFormat2((Cobol.RecordContainsClauseFormat2) tree); break;
            case 2282: writeRecordContainsClauseFormat3((Cobol.RecordContainsClauseFormat3) tree); break;
            case 2283: writeRecordContainsTo((Cobol.RecordContainsTo) tree); break;
            case 2284: writeRecordDelimiterClause((Cobol.RecordDelimiterClause) tree); break;
            case 2285: writeRecordKeyClause((Cobol.RecordKeyClause) tree); break;
            case 2286: writeRecordingModeClause((Cobol.RecordingModeClause) tree); break;
            case 2287: writeReferenceModifier((Cobol.ReferenceModifier) tree); break;
            case 2288: writeRelationArithmeticComparison((Cobol.RelationArithmeticComparison) tree); break;
            case 2289: writeRelationCombinedComparison((Cobol.RelationCombinedComparison) tree); break;
            case 2290: writeRelationCombinedCondition((Cobol.RelationCombinedCondition) tree); break;
            case 2291: writeRelationSignCondition((Cobol.RelationSignCondition) tree); break;
            case 2292: writeRelationalOperator((Cobol.RelationalOperator) tree); break;
            case 2293: writeRelativeKeyClause((Cobol.RelativeKeyClause) tree); break;
            case 2294: writeRelease((Cobol.Release) tree); break;
            case 2295: writeReportClause((Cobol.ReportClause) tree); break;
            case 2296: writeReportDescription((Cobol.ReportDescription) tree); break;
            case 2297: writeReportDescriptionEntry((Cobol.ReportDescriptionEntry) tree); break;
            case 2298: writeReportDescriptionFirstDetailClause((Cobol.ReportDescriptionFirstDetailClause) tree); break;
            case 2299: writeReportDescriptionFootingClause((Cobol.ReportDescriptionFootingClause) tree); break;
            case 2300: writeReportDescriptionGlobalClause((Cobol.ReportDescriptionGlobalClause) tree); break;
            case 2301: writeReportDescriptionHeadingClause((Cobol.ReportDescriptionHeadingClause) tree); break;
            case 2302: writeReportDescriptionLastDetailClause((Cobol.ReportDescriptionLastDetailClause) tree); break;
            case 2303: writeReportDescriptionPageLimitClause((Cobol.ReportDescriptionPageLimitClause) tree); break;
            case 2304: writeReportGroupBlankWhenZeroClause((Cobol.ReportGroupBlankWhenZeroClause) tree); break;
            case 2305: writeReportGroupColumnNumberClause((Cobol.ReportGroupColumnNumberClause) tree); break;
            case 2306: writeReportGroupDescriptionEntryFormat1((Cobol.ReportGroupDescriptionEntryFormat1) tree); break;
            case 2307: writeReportGroupDescriptionEntryFormat2((Cobol.ReportGroupDescriptionEntryFormat2) tree); break;
            case 2308: writeReportGroupDescriptionEntryFormat3((Cobol.ReportGroupDescriptionEntryFormat3) tree); break;
            case 2309: writeReportGroupIndicateClause((Cobol.ReportGroupIndicateClause) tree); break;
            case 2310: writeReportGroupJustifiedClause((Cobol.ReportGroupJustifiedClause) tree); break;
            case 2311: writeReportGroupLineNumberClause((Cobol.ReportGroupLineNumberClause) tree); break;
            case 2312: writeReportGroupLineNumberNextPage((Cobol.ReportGroupLineNumberNextPage) tree); break;
            case 2313: writeReportGroupLineNumberPlus((Cobol.ReportGroupLineNumberPlus) tree); break;
            case 2314: writeReportGroupNextGroupClause((Cobol.ReportGroupNextGroupClause) tree); break;
            case 2315: writeReportGroupNextGroupNextPage((Cobol.ReportGroupNextGroupNextPage) tree); break;
            case 2316: writeReportGroupNextGroupPlus((Cobol.ReportGroupNextGroupPlus) tree); break;
            case 2317: writeReportGroupPictureClause((Cobol.ReportGroupPictureClause) tree); break;
            case 2318: writeReportGroupResetClause((Cobol.ReportGroupResetClause) tree); break;
            case 2319: writeReportGroupSignClause((Cobol.ReportGroupSignClause) tree); break;
            case 2320: writeReportGroupSourceClause((Cobol.ReportGroupSourceClause) tree); break;
            case 2321: writeReportGroupSumClause((Cobol.ReportGroupSumClause) tree); break;
            case 2322: writeReportGroupTypeClause((Cobol.ReportGroupTypeClause) tree); break;
            case 2323: writeReportGroupTypeControlFooting((Cobol.ReportGroupTypeControlFooting) tree); break;
            case 2324: writeReportGroupTypeControlHeading((Cobol.ReportGroupTypeControlHeading) tree); break;
            case 2325: writeReportGroupTypeDetail((Cobol.ReportGroupTypeDetail) tree); break;
            case 2326: writeReportGroupTypePageFooting((Cobol.ReportGroupTypePageFooting) tree); break;
            case 2327: writeReportGroupTypePageHeading((Cobol.ReportGroupTypePageHeading) tree); break;
            case 2328: writeReportGroupTypeReportFooting((Cobol.ReportGroupTypeReportFooting) tree); break;
            case 2329: writeReportGroupTypeReportHeading((Cobol.ReportGroupTypeReportHeading) tree); break;
            case 2330: writeReportGroupUsageClause((Cobol.ReportGroupUsageClause) tree); break;
            case 2331: writeReportGroupValueClause((Cobol.ReportGroupValueClause) tree); break;
            case 2332: writeReportName((Cobol.ReportName) tree); break;
            case 2333: writeReportSection((Cobol.ReportSection) tree); break;
            case 2334: writeRerunClause((Cobol.RerunClause) tree); break;
            case 2335: writeRerunEveryClock((Cobol.RerunEveryClock) tree); break;
            case 2336: writeRerunEveryOf((Cobol.RerunEveryOf) tree); break;
            case 2337: writeRerunEveryRecords((Cobol.RerunEveryRecords) tree); break;
            case 2338: writeReserveClause((Cobol.ReserveClause) tree); break;
            case 2339: writeReserveNetworkClause((Cobol.ReserveNetworkClause) tree); break;
            case 2340: writeReturn((Cobol.Return) tree); break;
            case 2341: writeReturnInto((Cobol.ReturnInto) tree); break;
            case 2342: writeRewrite((Cobol.Rewrite) tree); break;
            case 2343: writeRewriteFrom((Cobol.RewriteFrom) tree); break;
            case 2344: writeRoundable((Cobol.Roundable) tree); break;
            case 2345: writeSameClause((Cobol.SameClause) tree); break;
            case 2346: writeScreenDescriptionAutoClause((Cobol.ScreenDescriptionAutoClause) tree); break;
            case 2347: writeScreenDescriptionBackgroundColorClause((Cobol.ScreenDescriptionBackgroundColorClause) tree); break;
            case 2348: writeScreenDescriptionBellClause((Cobol.ScreenDescriptionBellClause) tree); break;
            case 2349: writeScreenDescriptionBlankClause((Cobol.ScreenDescriptionBlankClause) tree); break;
            case 2350: writeScreenDescriptionBlankWhenZeroClause((Cobol.ScreenDescriptionBlankWhenZeroClause) tree); break;
            case 2351: writeScreenDescriptionBlinkClause((Cobol.ScreenDescriptionBlinkClause) tree); break;
            case 2352: writeScreenDescriptionColumnClause((Cobol.ScreenDescriptionColumnClause) tree); break;
            case 2353: writeScreenDescriptionControlClause((Cobol.ScreenDescriptionControlClause) tree); break;
            case 2354: writeScreenDescriptionEntry((Cobol.ScreenDescriptionEntry) tree); break;
            case 2355: writeScreenDescriptionEraseClause((Cobol.ScreenDescriptionEraseClause) tree); break;
            case 2356: writeScreenDescriptionForegroundColorClause((Cobol.ScreenDescriptionForegroundColorClause) tree); break;
            case 2357: writeScreenDescriptionFromClause((Cobol.ScreenDescriptionFromClause) tree); break;
            case 2358: writeScreenDescriptionFullClause((Cobol.ScreenDescriptionFullClause) tree); break;
            case 2359: writeScreenDescriptionGridClause((Cobol.ScreenDescriptionGridClause) tree); break;
            case 2360: writeScreenDescriptionJustifiedClause((Cobol.ScreenDescriptionJustifiedClause) tree); break;
            case 2361: writeScreenDescriptionLightClause((Cobol.ScreenDescriptionLightClause) tree); break;
            case 2362: writeScreenDescriptionLineClause((Cobol.ScreenDescriptionLineClause) tree); break;
            case 2363: writeScreenDescriptionPictureClause((Cobol.ScreenDescriptionPictureClause) tree); break;
            case 2364: writeScreenDescriptionPromptClause((Cobol.ScreenDescriptionPromptClause) tree); break;
            case 2365: writeScreenDescriptionPromptOccursClause((Cobol.ScreenDescriptionPromptOccursClause) tree); break;
            case 2366: writeScreenDescriptionRequiredClause((Cobol.ScreenDescriptionRequiredClause) tree); break;
            case 2367: writeScreenDescriptionReverseVideoClause((Cobol.ScreenDescriptionReverseVideoClause) tree); break;
            case 2368: writeScreenDescriptionSecureClause((Cobol.ScreenDescriptionSecureClause) tree); break;
            case 2369: writeScreenDescriptionSignClause((Cobol.ScreenDescriptionSignClause) tree); break;
            case 2370: writeScreenDescriptionSizeClause((Cobol.ScreenDescriptionSizeClause) tree); break;
            case 2371: writeScreenDescriptionToClause((Cobol.ScreenDescriptionToClause) tree); break;
            case 2372: writeScreenDescriptionUnderlineClause((Cobol.ScreenDescriptionUnderlineClause) tree); break;
            case 2373: writeScreenDescriptionUsageClause((Cobol.ScreenDescriptionUsageClause) tree); break;
            case 2374: writeScreenDescriptionUsingClause((Cobol.ScreenDescriptionUsingClause) tree); break;
            case 2375: writeScreenDescriptionValueClause((Cobol.ScreenDescriptionValueClause) tree); break;
            case 2376: writeScreenDescriptionZeroFillClause((Cobol.ScreenDescriptionZeroFillClause) tree); break;
            case 2377: writeScreenSection((Cobol.ScreenSection) tree); break;
            case 2378: writeSearch((Cobol.Search) tree); break;
            case 2379: writeSearchVarying((Cobol.SearchVarying) tree); break;
            case 2380: writeSearchWhen((Cobol.SearchWhen) tree); break;
            case 2381: writeSelectClause((Cobol.SelectClause) tree); break;
            case 2382: writeSend((Cobol.Send) tree); break;
            case 2383: writeSendAdvancingLines((Cobol.SendAdvancingLines) tree); break;
            case 2384: writeSendPhrase((Cobol.SendPhrase) tree); break;
            case 2385: writeSendStatementSync((Cobol.SendStatementSync) tree); break;
            case 2386: writeSentence((Cobol.Sentence) tree); break;
            case 2387: writeSet((Cobol.Set) tree); break;
            case 2388: writeSetTo((Cobol.SetTo) tree); break;
            case 2389: writeSetUpDown((Cobol.SetUpDown) tree); break;
            case 2390: writeSort((Cobol.Sort) tree); break;
            case 2391: writeSortCollatingSequencePhrase((Cobol.SortCollatingSequencePhrase) tree); break;
            case 2392: writeSortGiving((Cobol.SortGiving) tree); break;
            case 2393: writeSortProcedurePhrase((Cobol.SortProcedurePhrase) tree); break;
            case 2394: writeSortable((Cobol.Sortable) tree); break;
            case 2395: writeSourceComputer((Cobol.SourceComputer) tree); break;
            case 2396: writeSourceComputerDefinition((Cobol.SourceComputerDefinition) tree); break;
            case 2397: writeSpecialNames((Cobol.SpecialNames) tree); break;
            case 2398: writeSpecialRegister((Cobol.SpecialRegister) tree); break;
            // From here to the end of the Cobol types, every case goes through a visit... method.
            case 2399: visitStart((Cobol.Start) tree); break;
            case 2400: visitStartKey((Cobol.StartKey) tree); break;
            case 2401: visitStatementPhrase((Cobol.StatementPhrase) tree); break;
            case 2402: visitStatusKeyClause((Cobol.StatusKeyClause) tree); break;
            case 2403: visitStop((Cobol.Stop) tree); break;
            case 2404: visitStopStatementGiving((Cobol.StopStatementGiving) tree); break;
            case 2405: visitStringDelimitedByPhrase((Cobol.StringDelimitedByPhrase) tree); break;
            case 2406: visitStringForPhrase((Cobol.StringForPhrase) tree); break;
            case 2407: visitStringIntoPhrase((Cobol.StringIntoPhrase) tree); break;
            case 2408: visitStringSendingPhrase((Cobol.StringSendingPhrase) tree); break;
            case 2409: visitStringStatement((Cobol.StringStatement) tree); break;
            case 2410: visitStringWithPointerPhrase((Cobol.StringWithPointerPhrase) tree); break;
            case 2411: visitSubscript((Cobol.Subscript) tree); break;
            case 2412: visitSubtract((Cobol.Subtract) tree); break;
            case 2413: visitSubtractCorrespondingStatement((Cobol.SubtractCorrespondingStatement) tree); break;
            case 2414: visitSubtractFromGivingStatement((Cobol.SubtractFromGivingStatement) tree); break;
            case 2415: visitSubtractFromStatement((Cobol.SubtractFromStatement) tree); break;
            case 2416: visitSubtractMinuendCorresponding((Cobol.SubtractMinuendCorresponding) tree); break;
            case 2417: visitSymbolicCharacter((Cobol.SymbolicCharacter) tree); break;
            case 2418: visitSymbolicCharactersClause((Cobol.SymbolicCharactersClause) tree); break;
            case 2419: visitSymbolicDestinationClause((Cobol.SymbolicDestinationClause) tree); break;
            case 2420: visitSymbolicQueueClause((Cobol.SymbolicQueueClause) tree); break;
            case 2421: visitSymbolicSourceClause((Cobol.SymbolicSourceClause) tree); break;
            case 2422: visitSymbolicSubQueueClause((Cobol.SymbolicSubQueueClause) tree); break;
            case 2423: visitSymbolicTerminalClause((Cobol.SymbolicTerminalClause) tree); break;
            case 2424: visitTableCall((Cobol.TableCall) tree); break;
            case 2425: visitTerminate((Cobol.Terminate) tree); break;
            case 2426: visitTextLengthClause((Cobol.TextLengthClause) tree); break;
            case 2427: visitUnString((Cobol.UnString) tree); break;
            case 2428: visitUnstringCountIn((Cobol.UnstringCountIn) tree); break;
            case 2429: visitUnstringDelimitedByPhrase((Cobol.UnstringDelimitedByPhrase) tree); break;
            case 2430: visitUnstringDelimiterIn((Cobol.UnstringDelimiterIn) tree); break;
            case 2431: visitUnstringInto((Cobol.UnstringInto) tree); break;
            case 2432: visitUnstringIntoPhrase((Cobol.UnstringIntoPhrase) tree); break;
            case 2433: visitUnstringOrAllPhrase((Cobol.UnstringOrAllPhrase) tree); break;
            case 2434: visitUnstringSendingPhrase((Cobol.UnstringSendingPhrase) tree); break;
            case 2435: visitUnstringTallyingPhrase((Cobol.UnstringTallyingPhrase) tree); break;
            case 2436: visitUnstringWithPointerPhrase((Cobol.UnstringWithPointerPhrase) tree); break;
            case 2437: visitUseAfterClause((Cobol.UseAfterClause) tree); break;
            case 2438: visitUseAfterOn((Cobol.UseAfterOn) tree); break;
            case 2439: visitUseDebugClause((Cobol.UseDebugClause) tree); break;
            case 2440: visitUseDebugOn((Cobol.UseDebugOn) tree); break;
            case 2441: visitUseStatement((Cobol.UseStatement) tree); break;
            case 2442: visitValueOfClause((Cobol.ValueOfClause) tree); break;
            case 2443: visitValuePair((Cobol.ValuePair) tree); break;
            case 2444: visitValuedObjectComputerClause((Cobol.ValuedObjectComputerClause) tree); break;
            case 2445: visitWord((Cobol.Word) tree); break;
            case 2446: visitWorkingStorageSection((Cobol.WorkingStorageSection) tree); break;
            case 2447: visitWrite((Cobol.Write) tree); break;
            case 2448: visitWriteAdvancingLines((Cobol.WriteAdvancingLines) tree); break;
            case 2449: visitWriteAdvancingMnemonic((Cobol.WriteAdvancingMnemonic) tree); break;
            case 2450: visitWriteAdvancingPage((Cobol.WriteAdvancingPage) tree); break;
            case 2451: visitWriteAdvancingPhrase((Cobol.WriteAdvancingPhrase) tree); break;
            case 2452: visitWriteFromPhrase((Cobol.WriteFromPhrase) tree); break;
            // CobolPreprocessor types start at 2453 and share the COBOL tag block.
            case 2453: visitCharData((CobolPreprocessor.CharData) tree); break;
            case 2454: visitCharDataLine((CobolPreprocessor.CharDataLine) tree); break;
            case 2455: visitCharDataSql((CobolPreprocessor.CharDataSql) tree); break;
            // CobolPreprocessor.CommentEntry reuses the visitCommentEntry name used for
            // Cobol.CommentEntry at 2047. The cast chooses which overload runs.
            case 2456: visitCommentEntry((CobolPreprocessor.CommentEntry) tree); break;
            case 2457: visitCompilationUnit((CobolPreprocessor.CompilationUnit) tree); break;
            case 2458: visitCompilerOption((CobolPreprocessor.CompilerOption) tree); break;
            case 2459: visitCompilerOptions((CobolPreprocessor.CompilerOptions) tree); break;
            case 2460: writeCompilerXOpts((CobolPreprocessor.CompilerXOpts) tree); break;
            case 2461: writeCopySource((CobolPreprocessor.CopySource) tree); break;
            case 2462: writeCopyStatement((CobolPreprocessor.CopyStatement) tree); break;
            case 2463: writeCopybook((CobolPreprocessor.Copybook) tree); break;
            case 2464: writeDirectoryPhrase((CobolPreprocessor.DirectoryPhrase) tree); break;
            case 2465: writeEjectStatement((CobolPreprocessor.EjectStatement) tree); break;
            case 2466: writeExecSqlIncludeStatement((CobolPreprocessor.ExecSqlIncludeStatement) tree); break;
            case 2467: writeExecStatement((CobolPreprocessor.ExecStatement) tree); break;
            case 2468: writeFamilyPhrase((CobolPreprocessor.FamilyPhrase) tree); break;
            case 2469: writePseudoText((CobolPreprocessor.PseudoText) tree); break;
            case 2470: writeReplaceArea((CobolPreprocessor.ReplaceArea) tree); break;
            case 2471: writeReplaceByStatement((CobolPreprocessor.ReplaceByStatement) tree); break;
            case 2472: writeReplaceClause((CobolPreprocessor.ReplaceClause) tree); break;
            case 2473: writeReplaceOffStatement((CobolPreprocessor.ReplaceOffStatement) tree); break;
            case 2474: writeReplacingPhrase((CobolPreprocessor.ReplacingPhrase) tree); break;
            case 2475: writeSkipStatement((CobolPreprocessor.SkipStatement) tree); break;
            case 2476: writeTitleStatement((CobolPreprocessor.TitleStatement) tree); break;
            // The overloaded visitWord also serves Cobol.Word, ControlM.Word and Jcl.Word, each
            // under its own tag.
            case 2477: visitWord((CobolPreprocessor.Word) tree); break;
            // Control-M types start at 3000.
            case 3000: writeApplicationFormSection((ControlM.ApplicationFormSection) tree); break;
            case 3001: writeCompilationUnit((ControlM.CompilationUnit) tree); break;
            case 3002: writeDefinitionSection((ControlM.DefinitionSection) tree); break;
            case 3003: writeDescription((ControlM.Description) tree); break;
            case 3004: writeInputNameParameter((ControlM.Input.NameParameter) tree); break;
            case 3005: writeInput((ControlM.Input) tree); break;
            case 3006: writeInputSection((ControlM.InputSection) tree); break;
            case 3007: writeLine((ControlM.Line) tree); break;
            case 3008: writeOutputNameParameter((ControlM.Output.NameParameter) tree); break;
            case 3009: writeOutput((ControlM.Output) tree); break;
            case 3010: writeOutputSection((ControlM.OutputSection) tree); break;
            case 3011: writeControlMParameter((ControlM.Parameter) tree); break;
            case 3012: writeScheduleSection((ControlM.ScheduleSection) tree); break;
            case 3013: writeSetVar((ControlM.SetVar) tree); break;
            case 3014: writeControlMWord((ControlM.Word) tree); break;
            // C# types start at 4000. CsDocComment continues at 4091 and Linq at 4099, all in the
            // same block.
            case 4000: writeAccessorDeclaration((Cs.AccessorDeclaration) tree); break;
            case 4001: writeAliasQualifiedName((Cs.AliasQualifiedName) tree); break;
            case 4002: writeAllowsConstraintClause((Cs.AllowsConstraintClause) tree); break;
            case 4003: writeAnnotatedStatement((Cs.AnnotatedStatement) tree); break;
            case 4004: writeAnonymousObjectCreationExpression((Cs.AnonymousObjectCreationExpression) tree); break;
            case 4005: writeArrayRankSpecifier((Cs.ArrayRankSpecifier) tree); break;
            case 4006: writeAssignmentOperation((Cs.AssignmentOperation) tree); break;
            case 4007: writeAttributeList((Cs.AttributeList) tree); break;
            case 4008: writeAwaitExpression((Cs.AwaitExpression) tree); break;
            case 4009: writeBinary((Cs.Binary) tree); break;
            case 4010: writeCheckedExpression((Cs.CheckedExpression) tree); break;
            case 4011: writeCheckedStatement((Cs.CheckedStatement) tree); break;
            case 4012: writeClassOrStructConstraint((Cs.ClassOrStructConstraint) tree); break;
            case 4013: writeCollectionExpression((Cs.CollectionExpression) tree); break;
            case 4014: writeCompilationUnit((Cs.CompilationUnit) tree); break;
            case 4015: writeConditionalDirective((Cs.ConditionalDirective) tree); break;
            case 4016: writeConstantPattern((Cs.ConstantPattern) tree); break;
            case 4017: writeConstrainedTypeParameter((Cs.ConstrainedTypeParameter) tree); break;
            case 4018: writeConstructorConstraint((Cs.ConstructorConstraint) tree); break;
            case 4019: writeConversionOperatorDeclaration((Cs.ConversionOperatorDeclaration) tree); break;
            case 4020: writeDeclarationExpression((Cs.DeclarationExpression) tree); break;
            case 4021: writeDefaultConstraint((Cs.DefaultConstraint) tree); break;
            case 4022: writeDefaultExpression((Cs.DefaultExpression) tree); break;
            case 4023: writeDefineDirective((Cs.DefineDirective) tree); break;
            case 4024: writeDelegateDeclaration((Cs.DelegateDeclaration) tree); break;
            case 4025: writeDiscardPattern((Cs.DiscardPattern) tree); break;
            case 4026: writeDiscardVariableDesignation((Cs.DiscardVariableDesignation) tree); break;
            case 4027: writeEndRegionDirective((Cs.EndRegionDirective) tree); break;
            case 4028: writeEnumDeclaration((Cs.EnumDeclaration) tree); break;
            case 4029: writeEnumMemberDeclaration((Cs.EnumMemberDeclaration) tree); break;
            case 4030: writeErrorDirective((Cs.ErrorDirective) tree); break;
            case 4031: writeEventDeclaration((Cs.EventDeclaration) tree); break;
            case 4032: writeExplicitInterfaceMember((Cs.ExplicitInterfaceMember) tree); break;
            case 4033: writeExpressionStatement((Cs.ExpressionStatement) tree); break;
            case 4034: writeExternAlias((Cs.ExternAlias) tree); break;
            case 4035: writeFixedStatement((Cs.FixedStatement) tree); break;
            case 4036: writeForEachLoopControl((Cs.ForEachVariableLoop.Control) tree); break;
            case 4037: writeForEachVariableLoop((Cs.ForEachVariableLoop) tree); break;
            case 4038: writeFunctionPointerType((Cs.FunctionPointerType) tree); break;
            case 4039: writeGotoStatement((Cs.GotoStatement) tree); break;
            case 4040: writeImplicitElementAccess((Cs.ImplicitElementAccess) tree); break;
            case 4041: writeIndexerDeclaration((Cs.IndexerDeclaration) tree); break;
            case 4042: writeInitializerExpression((Cs.InitializerExpression) tree); break;
            case 4043: writeInterpolatedString((Cs.InterpolatedString) tree); break;
            case 4044: writeInterpolation((Cs.Interpolation) tree); break;
            case 4045: writeIsPattern((Cs.IsPattern) tree); break;
            case 4046: writeKeyword((Cs.Keyword) tree); break;
            case 4047: writeLambda((Cs.Lambda) tree); break;
            case 4048: writeLineDirective((Cs.LineDirective) tree); break;
            case 4049: writeListPattern((Cs.ListPattern) tree); break;
            case 4050: writeNameColon((Cs.NameColon) tree); break;
            case 4051: writeNamedExpression((Cs.NamedExpression) tree); break;
            case 4052: writeNamespaceDeclaration((Cs.NamespaceDeclaration) tree); break;
            case 4053: writeNullSafeExpression((Cs.NullSafeExpression) tree); break;
            case 4054: writeNullableDirective((Cs.NullableDirective) tree); break;
            case 4055: writeOperatorDeclaration((Cs.OperatorDeclaration) tree); break;
            case 4056: writeParenthesizedVariableDesignation((Cs.ParenthesizedVariableDesignation) tree); break;
            case 4057: writePointerDereference((Cs.PointerDereference) tree); break;
            case 4058: writePointerFieldAccess((Cs.PointerFieldAccess) tree); break;
            case 4059: writePointerType((Cs.PointerType) tree); break;
            case 4060: writePragmaChecksumDirective((Cs.PragmaChecksumDirective) tree); break;
            case 4061: writePragmaWarningDirective((Cs.PragmaWarningDirective) tree); break;
            case 4062: writePropertyDeclaration((Cs.PropertyDeclaration) tree); break;
            case 4063: writePropertyPattern((Cs.PropertyPattern) tree); break;
            case 4064: writeRangeExpression((Cs.RangeExpression) tree); break;
            case 4065: writeRefExpression((Cs.RefExpression) tree); break;
            case 4066: writeRefStructConstraint((Cs.RefStructConstraint) tree); break;
            case 4067: writeRefType((Cs.RefType) tree); break;
            case 4068: writeRegionDirective((Cs.RegionDirective) tree); break;
            case 4069: writeRelationalPattern((Cs.RelationalPattern) tree); break;
            case 4070: writeSingleVariableDesignation((Cs.SingleVariableDesignation) tree); break;
            case 4071: writeSizeOf((Cs.SizeOf) tree); break;
            case 4072: writeSlicePattern((Cs.SlicePattern) tree); break;
            case 4073: writeSpreadExpression((Cs.SpreadExpression) tree); break;
            case 4074: writeStackAllocExpression((Cs.StackAllocExpression) tree); break;
            case 4075: writeStatementExpression((Cs.StatementExpression) tree); break;
            case 4076: writeSwitchExpression((Cs.SwitchExpression) tree); break;
            case 4077: writeSwitchExpressionArm((Cs.SwitchExpressionArm) tree); break;
            case 4078: writeTupleElement((Cs.TupleElement) tree); break;
            case 4079: writeTupleExpression((Cs.TupleExpression) tree); break;
            case 4080: writeTupleType((Cs.TupleType) tree); break;
            case 4081: writeTypeWithArguments((Cs.TypeWithArguments) tree); break;
            case 4082: writeUnary((Cs.Unary) tree); break;
            case 4083: writeUndefDirective((Cs.UndefDirective) tree); break;
            case 4084: writeUnsafeStatement((Cs.UnsafeStatement) tree); break;
            case 4085: writeUsingDirective((Cs.UsingDirective) tree); break;
            case 4086: writeUsingStatement((Cs.UsingStatement) tree); break;
            case 4087: writeWarningDirective((Cs.WarningDirective) tree); break;
            case 4088: writeWhenClause((Cs.WhenClause) tree); break;
            case 4089: writeWithExpression((Cs.WithExpression) tree); break;
            case 4090: writeYield((Cs.Yield) tree); break;
            // The C# doc comment overload of writeDocComment, separate from the Javadoc one at
            // 1075.
            case 4091: writeDocComment((CsDocComment.DocComment) tree); break;
            case 4092: writeJavadocLineBreak((CsDocComment.LineBreak) tree); break;
            case 4093: writeXmlAttribute((CsDocComment.XmlAttribute) tree); break;
            case 4094: writeXmlCrefAttribute((CsDocComment.XmlCrefAttribute) tree); break;
            case 4095: writeXmlElement((CsDocComment.XmlElement) tree); break;
            case 4096: writeXmlEmptyElement((CsDocComment.XmlEmptyElement) tree); break;
            case 4097: writeXmlNameAttribute((CsDocComment.XmlNameAttribute) tree); break;
            case 4098: writeXmlText((CsDocComment.XmlText) tree); break;
            case 4099: writeFromClause((Linq.FromClause) tree); break;
            case 4100: writeGroupClause((Linq.GroupClause) tree); break;
            case 4101: writeJoinClause((Linq.JoinClause) tree); break;
            case 4102: writeJoinIntoClause((Linq.JoinIntoClause) tree); break;
            case 4103: writeLetClause((Linq.LetClause) tree); break;
            case 4104: writeOrderByClause((Linq.OrderByClause) tree); break;
            case 4105: writeOrdering((Linq.Ordering) tree); break;
            case 4106: writeQueryBody((Linq.QueryBody) tree); break;
            case 4107: writeQueryContinuation((Linq.QueryContinuation) tree); break;
            case 4108: writeQueryExpression((Linq.QueryExpression) tree); break;
            case 4109: writeSelectClause((Linq.SelectClause) tree); break;
            case 4110: writeWhereClause((Linq.WhereClause) tree); break;
            // Dockerfile types start at 5000.
            case 5000: writeAdd((Docker.Add) tree); break;
            case 5001: writeArg((Docker.Arg) tree); break;
            case 5002: writeArgument((Docker.Argument) tree); break;
            case 5003: writeCmd((Docker.Cmd) tree); break;
            case 5004: writeCopy((Docker.Copy) tree); break;
            case 5005: writeCopyShellForm((Docker.CopyShellForm) tree); break;
            case 5006: writeEntrypoint((Docker.Entrypoint) tree); break;
            case 5007: writeEnv((Docker.Env) tree); break;
            case 5008: writeEnvironmentVariable((Docker.EnvironmentVariable) tree); break;
            case 5009: writeExecForm((Docker.ExecForm) tree); break;
            case 5010: writeExpose((Docker.Expose) tree); break;
            case 5011: writeDockerFile((Docker.File) tree); break;
            case 5012: writeDockerFlag((Docker.Flag) tree); break;
            case 5013: writeDockerFrom((Docker.From) tree); break;
            case 5014: writeDockerHealthcheck((Docker.Healthcheck) tree); break;
            case 5015: writeDockerHeredocBody((Docker.HeredocBody) tree); break;
            case 5016: writeDockerHeredocForm((Docker.HeredocForm) tree); break;
            case 5017: writeDockerLabel((Docker.Label) tree); break;
            case 5018: writeDockerLiteral((Docker.Literal) tree); break;
            case 5019: writeDockerMaintainer((Docker.Maintainer) tree); break;
            case 5020: writeDockerOnbuild((Docker.Onbuild) tree); break;
            case 5021: writeDockerPort((Docker.Port) tree); break;
            case 5022: writeDockerRun((Docker.Run) tree); break;
            case 5023: writeDockerShell((Docker.Shell) tree); break;
            case 5024: writeDockerShellForm((Docker.ShellForm) tree); break;
            case 5025: writeDockerStage((Docker.Stage) tree); break;
            case 5026: writeDockerStopsignal((Docker.Stopsignal) tree); break;
            case 5027: writeDockerUser((Docker.User) tree); break;
            case 5028: writeDockerVolume((Docker.Volume) tree); break;
            case 5029: writeDockerWorkdir((Docker.Workdir) tree); break;
            // Go types start at 6000.
            case 6000: writeGoChannel((Go.Channel) tree); break;
            case 6001: writeGoCommClause((Go.CommClause) tree); break;
            case 6002: writeGoCompilationUnit((Go.CompilationUnit) tree); break;
            case 6003: writeGoComposite((Go.Composite) tree); break;
            case 6004: writeGoDefer((Go.Defer) tree); break;
            case 6005: writeGoFallthrough((Go.Fallthrough) tree); break;
            case 6006: writeGoFuncType((Go.FuncType) tree); break;
            case 6007: writeGoGoStatement((Go.GoStatement) tree); break;
            case 6008: writeGoGoto((Go.Goto) tree); break;
            case 6009: writeGoIndexList((Go.IndexList) tree); break;
            case 6010: writeGoInterfaceType((Go.InterfaceType) tree); break;
            case 6011: writeGoKeyValue((Go.KeyValue) tree); break;
            case 6012: writeGoMapType((Go.MapType) tree); break;
            case 6013: writeGoMultiAssignment((Go.MultiAssignment) tree); break;
            case 6014: writeGoPointerType((Go.PointerType) tree); break;
            case 6015: writeGoSend((Go.Send) tree); break;
            case 6016: writeGoSliceExpr((Go.SliceExpr) tree); break;
            case 6017: writeStatementExpression((Go.StatementExpression) tree); break;
            case 6018: writeGoStructType((Go.StructType) tree); break;
            case 6019: writeGoTypeDecl((Go.TypeDecl) tree); break;
            case 6020: writeGoTypeList((Go.TypeList) tree); break;
            // Groovy types start at 7000.
            case 7000: writeBinary((G.Binary) tree); break;
            case 7001: writeGroovyCompilationUnit((G.CompilationUnit) tree); break;
            case 7002: writeExpressionStatement((G.ExpressionStatement) tree); break;
            case 7003: writeGroovyGStringValue((G.GString.Value) tree); break;
            case 7004: writeGroovyGString((G.GString) tree); break;
            case 7005: writeGroovyListLiteral((G.ListLiteral) tree); break;
            case 7006: writeGroovyMapEntry((G.MapEntry) tree); break;
            case 7007: writeGroovyMapLiteral((G.MapLiteral) tree); break;
            case 7008: writeGroovyRange((G.Range) tree); break;
            case 7009: writeGroovyTupleExpression((G.TupleExpression) tree); break;
            case 7010: writeUnary((G.Unary) tree); break;
            // HCL types start at 8000.
            case 8000: writeHclAttribute((Hcl.Attribute) tree); break;
            case 8001: writeHclAttributeAccess((Hcl.AttributeAccess) tree); break;
            case 8002: writeHclBinary((Hcl.Binary) tree); break;
            case 8003: writeHclBlock((Hcl.Block) tree); break;
            case 8004: writeHclConditional((Hcl.Conditional) tree); break;
            case 8005: writeHclConfigFile((Hcl.ConfigFile) tree); break;
            case 8006: writeHclEmpty((Hcl.Empty) tree); break;
            case 8007: writeHclForIntro((Hcl.ForIntro) tree); break;
            case 8008: writeHclForObject((Hcl.ForObject) tree); break;
            case 8009: writeHclForTuple((Hcl.ForTuple) tree); break;
            case 8010: writeHclFunctionCall((Hcl.FunctionCall) tree); break;
            case 8011: writeHclHeredocTemplate((Hcl.HeredocTemplate) tree); break;
            case 8012: writeHclIdentifier((Hcl.Identifier) tree); break;
            case 8013: writeHclIndexPosition((Hcl.Index.Position) tree); break;
            case 8014: writeHclIndex((Hcl.Index) tree); break;
            case 8015: writeHclLegacyIndexAttributeAccess((Hcl.LegacyIndexAttributeAccess) tree); break;
            case 8016: writeHclLiteral((Hcl.Literal) tree); break;
            case 8017: writeHclObjectValue((Hcl.ObjectValue) tree); break;
            case 8018: writeHclParentheses((Hcl.Parentheses) tree); break;
            case 8019: writeHclQuotedTemplate((Hcl.QuotedTemplate) tree); break;
            case 8020: writeHclSplatOperator((Hcl.Splat.Operator) tree); break;
            case 8021: writeHclSplat((Hcl.Splat) tree); break;
            case 8022: writeHclTemplateInterpolation((Hcl.TemplateInterpolation) tree); break;
            case 8023: writeHclTuple((Hcl.Tuple) tree); break;
            case 8024: writeHclUnary((Hcl.Unary) tree); break;
            case 8025: writeHclVariableExpression((Hcl.VariableExpression) tree); break;
            // JavaScript and TypeScript types start at 9000. The JSX types follow at 9063 in the
            // same block.
            case 9000: writeJSAlias((JS.Alias) tree); break;
            case 9001: writeJSArrayBindingPattern((JS.ArrayBindingPattern) tree); break;
            case 9002: writeJSArrowFunction((JS.ArrowFunction) tree); break;
            case 9003: writeJSAs((JS.As) tree); break;
            case 9004: writeAssignmentOperation((JS.AssignmentOperation) tree); break;
            case 9005: visitAwait((JS.Await) tree); break;
            case 9006: writeBinary((JS.Binary) tree); break;
            case 9007: writeJSBindingElement((JS.BindingElement) tree); break;
            case 9008: writeCompilationUnit((JS.CompilationUnit) tree); break;
            case 9009: writeJSComputedPropertyMethodDeclaration((JS.ComputedPropertyMethodDeclaration) tree); break;
            case 9010: writeJSComputedPropertyName((JS.ComputedPropertyName) tree); break;
            case 9011: writeJSConditionalType((JS.ConditionalType) tree); break;
            case 9012: writeDelete((JS.Delete) tree); break;
            case 9013: writeJSExportAssignment((JS.ExportAssignment) tree); break;
            case 9014: writeJSExportDeclaration((JS.ExportDeclaration) tree); break;
            case 9015: writeJSExportSpecifier((JS.ExportSpecifier) tree); break;
            case 9016: writeExpressionStatement((JS.ExpressionStatement) tree); break;
            case 9017: writeJSExpressionWithTypeArguments((JS.ExpressionWithTypeArguments) tree); break;
            case 9018: writeJSForInLoop((JS.ForInLoop) tree); break;
            case 9019: writeJSForOfLoop((JS.ForOfLoop) tree); break;
            case 9020: writeFunctionCall((JS.FunctionCall) tree); break;
            case 9021: writeFunctionType((JS.FunctionType) tree); break;
            case 9022: writeImport((JS.Import) tree); break;
            case 9023: writeJSImportAttribute((JS.ImportAttribute) tree); break;
            case 9024: writeJSImportAttributes((JS.ImportAttributes) tree); break;
            case 9025: writeJSImportClause((JS.ImportClause) tree); break;
            case 9026: writeJSImportSpecifier((JS.ImportSpecifier) tree); break;
            case 9027: writeJSImportType((JS.ImportType) tree); break;
            case 9028: writeImportTypeAttributes((JS.ImportTypeAttributes) tree); break;
            case 9029: writeIndexSignatureDeclaration((JS.IndexSignatureDeclaration) tree); break;
            case 9030: writeIndexedAccessIndexType((JS.IndexedAccessType.IndexType) tree); break;
            case 9031: writeIndexedAccessType((JS.IndexedAccessType) tree); break;
            case 9032: writeInferType((JS.InferType) tree); break;
            case 9033: writeIntersection((JS.Intersection) tree); break;
            case 9034: visitLiteralType((JS.LiteralType) tree); break;
            case 9035: writeMappedKeysRemapping((JS.MappedType.KeysRemapping) tree); break;
            case 9036: writeMappedTypeParameter((JS.MappedType.Parameter) tree); break;
            case 9037: writeMappedType((JS.MappedType) tree); break;
            case 9038: writeNamedExports((JS.NamedExports) tree); break;
            case 9039: writeNamedImports((JS.NamedImports) tree); break;
            case 9040: writeNamespaceDeclaration((JS.NamespaceDeclaration) tree); break;
            case 9041: writeObjectBindingPattern((JS.ObjectBindingPattern) tree); break;
            case 9042: writePropertyAssignment((JS.PropertyAssignment) tree); break;
            case 9043: writeSatisfiesExpression((JS.SatisfiesExpression) tree); break;
            case 9044: writeScopedVariableDeclarations((JS.ScopedVariableDeclarations) tree); break;
            case 9045: writeShebang((JS.Shebang) tree); break;
            case 9046: writeSpread((JS.Spread) tree); break;
            case 9047: writeStatementExpression((JS.StatementExpression) tree); break;
            case 9048: writeTaggedTemplateExpression((JS.TaggedTemplateExpression) tree); break;
            case 9049: writeTemplateSpan((JS.TemplateExpression.Span) tree); break;
            case 9050: writeTemplateExpression((JS.TemplateExpression) tree); break;
            case 9051: writeTuple((JS.Tuple) tree); break;
            case 9052: writeTypeDeclaration((JS.TypeDeclaration) tree); break;
            case 9053: writeTypeInfo((JS.TypeInfo) tree); break;
            case 9054: writeTypeLiteral((JS.TypeLiteral) tree); break;
            case 9055: writeTypeOf((JS.TypeOf) tree); break;
            case 9056: writeTypeOperator((JS.TypeOperator) tree); break;
            case 9057: writeTypePredicate((JS.TypePredicate) tree); break;
            case 9058: writeTypeQuery((JS.TypeQuery) tree); break;
            case 9059: writeTypeTreeExpression((JS.TypeTreeExpression) tree); break;
            case 9060: writeUnion((JS.Union) tree); break;
            case 9061: writeVoid((JS.Void) tree); break;
            case 9062: writeWithStatement((JS.WithStatement) tree); break;
            case 9063: writeJsxAttribute((JSX.Attribute) tree); break;
            case 9064: writeJsxEmbeddedExpression((JSX.EmbeddedExpression) tree); break;
            case 9065: writeJsxNamespacedName((JSX.NamespacedName) tree); break;
            case 9066: writeJsxSpreadAttribute((JSX.SpreadAttribute) tree); break;
            case 9067: writeJsxTag((JSX.Tag) tree); break;
            // JCL types start at 10000.
            case 10000: writeJclComment((Jcl.Comment) tree); break;
            case 10001: writeJclCompilationUnit((Jcl.CompilationUnit) tree); break;
            case 10002: writeJclControlM((Jcl.ControlM) tree); break;
            case 10003: writeJclDataDefinitionStream((Jcl.DataDefinitionStream) tree); break;
            case 10004: writeJclStatement((Jcl.JclStatement) tree); break;
            case 10005: writeJclJes2((Jcl.Jes2) tree); break;
            case 10006: writeJclJes3((Jcl.Jes3) tree); break;
            case 10007: writeJclUnknown((Jcl.Unknown) tree); break;
            case 10008: writeJclWord((Jcl.Word) tree); break;
            // JSON types start at 11000.
            case 11000: writeJsonArray((Json.Array) tree); break;
            case 11001: writeJsonDocument((Json.Document) tree); break;
            case 11002: writeJsonEmpty((Json.Empty) tree); break;
            case 11003: write((Json.Identifier) tree); break;
            case 11004: write((Json.JsonObject) tree); break;
            case 11005: write((Json.Literal) tree); break;
            case 11006: write((Json.Member) tree); break;
            // Kotlin types start at 12000.
            case 12000: write((K.AnnotatedExpression) tree); break;
            case 12001: write((K.AnnotationType) tree); break;
            case 12002: write((K.Binary) tree); break;
            case 12003: write((K.ClassDeclaration) tree); break;
            case 12004: write((K.CompilationUnit) tree); break;
            case 12005: write((K.Constructor) tree); break;
            case 12006: write((K.ConstructorInvocation) tree); break;
            case 12007: write((K.DelegatedSuperType) tree); break;
            case 12008: write((K.DestructuringDeclaration) tree); break;
            case 12009: write((K.ExpressionStatement) tree); break;
            case 12010: write((K.FunctionType.Parameter) tree); break;
            case 12011: write((K.FunctionType) tree); break;
            case 12012: write((K.ListLiteral) tree); break;
            case 12013: write((K.MethodDeclaration) tree); break;
            case 12014: write((K.MultiAnnotationType) tree); break;
            case 12015: write((K.Property) tree); break;
            case 12016: write((K.Return) tree); break;
            case 12017: write((K.SpreadArgument) tree); break;
            case 12018: write((K.StatementExpression) tree); break;
            case 12019: write((K.StringTemplate.Expression) tree); break;
            case 12020: write((K.StringTemplate) tree); break;
            case 12021: write((K.This) tree); break;
            case 12022: write((K.TypeAlias) tree); break;
            case 12023: write((K.TypeConstraints) tree); break;
            case 12024: write((K.TypeParameterExpression) tree); break;
            case 12025: write((K.Unary) tree); break;
            case 12026: write((K.When) tree); break;
            case 12027: write((K.WhenBranch) tree); break;
            // Properties types start at 14000; 13000 is not used in this switch. Numbers skipped
            // between blocks are unassigned and fall through to the default case.
            case 14000: write((Properties.Comment) tree); break;
            case 14001: write((Properties.Entry) tree); break;
            case 14002: write((Properties.File) tree); break;
            // Protobuf types start at 15000. The first case reuses the writeBlock overload name
            // also used by J.Block and Hcl.Block.
            case 15000: write((Proto.Block) tree); break;
            case 15001: write((Proto.Constant) tree); break;
            case 15002: write((Proto.Document) tree); break;
            case 15003: write((Proto.Empty) tree); break;
            case 15004: write((Proto.Enum) tree); break;
            case 15005: write((Proto.EnumField) tree); break;
            case 15006: write((Proto.Extend) tree); break;
            case 15007: write((Proto.ExtensionName) tree); break;
            case 15008: write((Proto.Field) tree); break;
            case 15009: write((Proto.FullIdentifier) tree); break;
            case 15010: write((Proto.Identifier) tree); break;
            case 15011: write((Proto.Import) tree); break;
            case 15012: write((Proto.Keyword) tree); break;
            case 15013: write((Proto.MapField) tree); break;
            case 15014: write((Proto.Message) tree); break;
            case 15015: write((Proto.OneOf) tree); break;
            case 15016: write((Proto.Option) tree); break;
            case 15017: write((Proto.OptionDeclaration) tree); break;
            case 15018: write((Proto.Package) tree); break;
            case 15019: write((Proto.Primitive) tree); break;
            case 15020: write((Proto.Range) tree); break;
            case 15021: write((Proto.Reserved) tree); break;
            case 15022: visitRpc((Proto.Rpc) tree); break;
            case 15023: visitRpcInOut((Proto.RpcInOut) tree); break;
            case 15024: visitService((Proto.Service) tree); break;
            case 15025: visitProtoStringLiteral((Proto.StringLiteral) tree); break;
            case 15026: visitSyntax((Proto.Syntax) tree); break;
            // Python types start at 16000.
            case 16000: visitAsync((Py.Async) tree); break;
            case 16001: visitAwait((Py.Await) tree); break;
            case 16002: writeBinary((Py.Binary) tree); break;
            case 16003: visitChainedAssignment((Py.ChainedAssignment) tree); break;
            case 16004: visitCollectionLiteral((Py.CollectionLiteral) tree); break;
            case 16005: writeCompilationUnit((Py.CompilationUnit) tree); break;
            case 16006: visitComprehensionClause((Py.ComprehensionExpression.Clause) tree); break;
            case 16007: visitComprehensionCondition((Py.ComprehensionExpression.Condition) tree); break;
            case 16008: visitComprehension((Py.ComprehensionExpression) tree); break;
            case 16009: visitDel((Py.Del) tree); break;
            case 16010: visitDictLiteral((Py.DictLiteral) tree); break;
            case 16011: visitErrorFrom((Py.ErrorFrom) tree); break;
            case 16012: visitExceptionType((Py.ExceptionType) tree); break;
            case 16013: writeExpressionStatement((Py.ExpressionStatement) tree); break;
            case 16014: visitExpressionTypeTree((Py.ExpressionTypeTree) tree); break;
            case 16015: visitFormattedStringValue((Py.FormattedString.Value) tree); break;
            case 16016: visitFormattedString((Py.FormattedString) tree); break;
            case 16017: visitKeyValue((Py.KeyValue) tree); break;
            case 16018: visitLiteralType((Py.LiteralType) tree); break;
            case 16019: visitMatchPattern((Py.MatchCase.Pattern) tree); break;
            case 16020: visitMatchCase((Py.MatchCase) tree); break;
            case 16021: visitMultiImport((Py.MultiImport) tree); break;
            case 16022: visitNamedArgument((Py.NamedArgument) tree); break;
            case 16023: visitPass((Py.Pass) tree); break;
            case 16024: visitSlice((Py.Slice) tree); break;
            case 16025: visitSpecialParameter((Py.SpecialParameter) tree); break;
            case 16026: visitStar((Py.Star) tree); break;
            case 16027: writeStatementExpression((Py.StatementExpression) tree); break;
            case 16028: visitTrailingElseWrapper((Py.TrailingElseWrapper) tree); break;
            case 16029: visitTypeAlias((Py.TypeAlias) tree); break;
            case 16030: visitTypeHint((Py.TypeHint) tree); break;
            case 16031: visitTypeHintedExpression((Py.TypeHintedExpression) tree); break;
            case 16032: visitUnionType((Py.UnionType) tree); break;
            case 16033: visitVariableScope((Py.VariableScope) tree); break;
            case 16034: visitYieldFrom((Py.YieldFrom) tree); break;
            // TOML types start at 18000; 17000 is not used here.
            case 18000: visitTomlArray((Toml.Array) tree); break;
            case 18001: visitTomlDocument((Toml.Document) tree); break;
            case 18002: visitTomlEmpty((Toml.Empty) tree); break;
            case 18003: visitTomlIdentifier((Toml.Identifier) tree); break;
            case 18004: visitTomlKeyValue((Toml.KeyValue) tree); break;
            case 18005: visitTomlLiteral((Toml.Literal) tree); break;
            case 18006: visitTomlTable((Toml.Table) tree); break;
            // XML types start at 19000.
            case 19000: visitAttributeValue((Xml.Attribute.Value) tree); break;
            case 19001: visitXmlAttribute((Xml.Attribute) tree); break;
            case 19002: visitCharData((Xml.CharData) tree); break;
            case 19003: visitXmlComment((Xml.Comment) tree); break;
            case 19004: visitExternalSubsets((Xml.DocTypeDecl.ExternalSubsets) tree); break;
            case 19005: visitDocTypeDecl((Xml.DocTypeDecl) tree); break;
            case 19006: writeXmlDocument((Xml.Document) tree); break;
            // Xml.Element and CsDocComment.XmlElement share the writeXmlElement name as separate
            // overloads.
            case 19007: writeXmlElement((Xml.Element) tree); break;
            case 19008: writeXmlIdent((Xml.Ident) tree); break;
            case 19009: writeXmlJspComment((Xml.JspComment) tree); break;
            case 19010: writeXmlJspDeclaration((Xml.JspDeclaration) tree); break;
            case 19011: writeXmlJspDirective((Xml.JspDirective) tree); break;
            case 19012: writeXmlJspExpression((Xml.JspExpression) tree); break;
            case 19013: writeXmlJspScriptlet((Xml.JspScriptlet) tree); break;
            case 19014: writeXmlProcessingInstruction((Xml.ProcessingInstruction) tree); break;
            case 19015: writeXmlProlog((Xml.Prolog) tree); break;
            case 19016: writeXmlTagClosing((Xml.Tag.Closing) tree); break;
            case 19017: writeXmlTag((Xml.Tag) tree); break;
            case 19018: writeXmlDecl((Xml.XmlDecl) tree); break;
            // YAML types start at 20000. Yaml.Mapping.Entry and Yaml.Sequence.Entry both go to
            // writeEntry, but through different overloads.
            case 20000: writeYamlAlias((Yaml.Alias) tree); break;
            case 20001: writeYamlAnchor((Yaml.Anchor) tree); break;
            case 20002: writeYamlDirective((Yaml.Directive) tree); break;
            case 20003: writeYamlDocumentEnd((Yaml.Document.End) tree); break;
            case 20004: writeYamlDocument((Yaml.Document) tree); break;
            case 20005: writeYamlDocuments((Yaml.Documents) tree); break;
            case 20006: writeYamlMappingEntry((Yaml.Mapping.Entry) tree); break;
            case 20007: writeYamlMapping((Yaml.Mapping) tree); break;
            case 20008: writeYamlScalar((Yaml.Scalar) tree); break;
            case 20009: writeYamlSequenceEntry((Yaml.Sequence.Entry) tree); break;
            case 20010: writeYamlSequence((Yaml.Sequence) tree); break;
            case 20011: writeYamlTag((Yaml.Tag) tree); break;
            // This is reached when a tag has no case, for example a class that has a tag but no
            // entry in this switch. When it is thrown from writeTree, the tag var-int and the
            // reserved length slot are already in the output, while the slot is never patched.
            default: throw new IllegalArgumentException("Unknown tag: " + tag);
        }
    }

    // Writes the fields of tree, file and source nodes to the serialization output.

    // File types

    private void writeQuark(Quark node) {
        // Every node record starts with its UUID as two longs, most significant half first; a
        // reader must take them back in the same order to rebuild the id.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // A null source path is passed to writeString as null, so any null marker is left to
        // writeString; an empty path and a missing path are therefore not folded together here.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        writeMarkers(node.getMarkers());
        // The checksum block is written only when writePresence reports the value as present; the
        // algorithm, then the byte count, then the raw bytes follow, and a reader must use the
        // count to know how many bytes to take.
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            // The length goes out before the bytes, so an empty checksum value writes a count of 0
            // and no bytes.
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        // Each of the three timestamps may be null on its own, so they are written as nullable
        // strings. The boolean flags and the size are always written once the attributes block is
        // present.
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
    }

    private void writeRemoteArchive(RemoteArchive node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        writeMarkers(node.getMarkers());
        // These two zero ints hold fixed slots in the record layout for this type; the reader
        // expects them between the markers and the BOM flag, so removing them shifts every later
        // field.
        output.writeInt(0);
        output.writeInt(0);
        // Unlike PlainText, no charset name is written for this type; the BOM flag follows the two
        // placeholder ints directly.
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        // The description is written before the paths list and the checksum; moving the checksum
        // earlier would break readers that follow this order.
        writeString(node.getDescription());
        // The paths are written as a string list between the description and the checksum, which
        // is the one field that sets this layout apart from writeRemoteFile.
        writeStringList(node.getPaths());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
    }

    private void writeRemoteFile(RemoteFile node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        writeMarkers(node.getMarkers());
        // Same two placeholder ints as in writeRemoteArchive, so the two remote layouts line up up
        // to the description.
        output.writeInt(0);
        output.writeInt(0);
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        writeString(node.getDescription());
        // RemoteFile has no paths list, so the checksum follows the description at once.
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
    }

    // PlainText types

    private void writeSnippet(PlainText.Snippet node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getText());
    }

    private void writePlainText(PlainText node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        writeMarkers(node.getMarkers());
        // The charset is written by name, and here it comes before the BOM flag and the file
        // attributes. This order differs from ParseError and CompilationUnit, so each type's order
        // must be kept on its own.
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        writeString(node.getText());
        // The snippet list may be null, and the nullable list writer is used so that null stays
        // apart from empty.
        writeNullableTreeList(node.getSnippets());
    }

    // ParseError types

    private void writeParseError(ParseError node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // For ParseError the markers come before the source path. That is the reverse of the file
        // types above, and the reader for this type has to match it.
        writeMarkers(node.getMarkers());
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        writeString(node.getText());
        // The erroneous tree is optional. Its nested record is written only when present, so the
        // reader must check presence before reading a nested tree.
        if (output.writePresence(node.getErroneous())) {
            writeTree(node.getErroneous());
        }
    }

    // J types

    private void writeAnnotatedType(J.AnnotatedType node) {
        // Tree nodes in J share the header layout id, prefix space and markers, in that order,
        // before their own fields.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        writeTree(node.getTypeExpression());
    }

    private void writeAnnotation(J.Annotation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getAnnotationType());
        // The argument container is taken through getPadding() so that the space around the
        // parentheses and commas is kept. A null container, meaning no parentheses, is written as
        // absent.
        writeNullableContainer(node.getPadding().getArguments());
    }

    private void writeArrayAccess(J.ArrayAccess node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getIndexed());
        writeTree(node.getDimension());
        // Types are written as an int index into the shared type table rather than inline. This
        // lets many nodes point to one type, and the table has to be written and read along with
        // the tree.
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeArrayDimension(J.ArrayDimension node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getIndex());
    }

    private void writeArrayType(J.ArrayType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getElementType());
        // Annotations on the array type may be null, so the nullable list writer keeps null apart
        // from an empty list.
        writeNullableTreeList(node.getAnnotations());
        writeNullableLeftPadded(node.getDimension());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeAssert(J.Assert node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCondition());
        writeNullableLeftPadded(node.getDetail());
    }

    private void writeAssignment(J.Assignment node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getVariable());
        writeNullableLeftPadded(node.getPadding().getAssignment());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeAssignmentOperation(J.AssignmentOperation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getVariable());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getAssignment());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeBinary(J.Binary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLeft());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getRight());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeBlock(J.Block node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The static marker is written as a nullable right-padded element, so a missing static
        // keyword costs only an absence mark.
        writeNullableRightPadded(node.getPadding().getStatic());
        writeRightPaddedList(node.getPadding().getStatements());
        // The end space, before the closing brace, is written after the statements so the reader
        // can restore trailing whitespace.
        writeSpace(node.getEnd());
    }

    private void writeBreak(J.Break node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The label is optional; no tree record is written for an unlabelled break.
        if (output.writePresence(node.getLabel())) {
            writeTree(node.getLabel());
        }
    }

    private void writeCase(J.Case node) {
        this.output.writeLong(node.getId().getMostSignificantBits());
        this.output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The case type is stored by enum ordinal, so reordering or adding constants in that enum
        // changes how stored data is read.
        this.output.writeInt(node.getType().ordinal());
        // A slot that is always absent keeps the field layout fixed; the reader still consumes one
        // presence mark here.
        this.output.writePresence((Object) null);
        writeNullableContainer(node.getPadding().getExpressions());
        writeNullableContainer(node.getPadding().getCaseLabels());
        // The guard is written only when present and comes after the case labels, before the
        // statements.
        if (this.output.writePresence(node.getGuard())) {
            writeTree(node.getGuard());
        }
        writeNullableContainer(node.getPadding().getStatements());
        writeNullableRightPadded(node.getPadding().getBody());
    }

    private void writeClassDeclarationKind(J.ClassDeclaration.Kind node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        // The kind is stored by enum ordinal, so the enum's constant order has to stay stable
        // across writer and reader.
        output.writeInt(node.getType().ordinal());
    }

    private void writeClassDeclaration(J.ClassDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLeadingAnnotations());
        writeTreeList(node.getModifiers());
        // The kind node is written through getPadding() so that its annotations and prefix are
        // kept, not only the enum value.
        writeTree(node.getPadding().getKind());
        writeTree(node.getName());
        writeNullableContainer(node.getPadding().getTypeParameters());
        // The optional parts of the class header are written in source order, each as a nullable
        // container or left-padded element, so any of them may be missing.
        writeNullableContainer(node.getPadding().getPrimaryConstructor());
        writeNullableLeftPadded(node.getPadding().getExtends());
        writeNullableContainer(node.getPadding().getImplements());
        writeNullableContainer(node.getPadding().getPermits());
        writeTree(node.getBody());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeCompilationUnit(J.CompilationUnit node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        // The charset is written by name through name(); writeCompilationUnit calls getCharset()
        // directly with no null check, so the charset must be set on the node.
        writeString(node.getCharset().name());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        // The package declaration may be missing, as in the default package, and is written as a
        // nullable right-padded element.
        writeNullableRightPadded(node.getPadding().getPackageDeclaration());
        writeRightPaddedList(node.getPadding().getImports());
        writeTreeList(node.getClasses());
        // The EOF space is written last so the whitespace after the final class survives the round
        // trip.
        writeSpace(node.getEof());
    }

    private void writeContinue(J.Continue node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Same optional label handling as writeBreak.
        if (output.writePresence(node.getLabel())) {
            writeTree(node.getLabel());
        }
    }

    private void writeControlParentheses(J.ControlParentheses node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getTree());
    }

    private void writeDeconstructionPattern(J.DeconstructionPattern node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getDeconstructor());
        writeNullableContainer(node.getPadding().getNested());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeDoWhileLoop(J.DoWhileLoop node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getBody());
        writeNullableLeftPadded(node.getPadding().getWhileCondition());
    }

    private void writeEmpty(J.Empty node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
    }

    private void writeEnumValue(J.EnumValue node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        writeTree(node.getName());
        if (output.writePresence(node.getInitializer())) {
            writeTree(node.getInitializer());
        }
    }

    private void writeEnumValueSet(J.EnumValueSet node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeRightPaddedList(node.getPadding().getEnums());
        // The trailing semicolon flag is kept apart from the enum list so that enums followed by
        // members can be rebuilt exactly.
        output.writeBoolean(node.isTerminatedWithSemicolon());
    }

    private void writeErroneous(J.Erroneous node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getText());
    }

    private void writeFieldAccess(J.FieldAccess node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getTarget());
        writeNullableLeftPadded(node.getPadding().getName());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeForEachLoopControl(J.ForEachLoop.Control node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getVariable());
        writeNullableRightPadded(node.getPadding().getIterable());
    }

    private void writeForEachLoop(J.ForEachLoop node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getControl());
        writeNullableRightPadded(node.getPadding().getBody());
    }

    private void writeForLoopControl(J.ForLoop.Control node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeRightPaddedList(node.getPadding().getInit());
        writeNullableRightPadded(node.getPadding().getCondition());
        writeRightPaddedList(node.getPadding().getUpdate());
    }

    private void writeForLoop(J.ForLoop node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getControl());
        writeNullableRightPadded(node.getPadding().getBody());
    }

    private void writeIdentifier(J.Identifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        writeString(node.getSimpleName());
        output.writeInt(typeTable.indexOf(node.getType()));
        // An identifier carries two type indices, the expression type and then the field type;
        // both are looked up in the type table and written in that order.
        output.writeInt(typeTable.indexOf(node.getFieldType()));
    }

    private void writeElse(J.If.Else node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getBody());
    }

    private void writeIf(J.If node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getIfCondition());
        writeNullableRightPadded(node.getPadding().getThenPart());
        // The else part is optional; when present it is written as a full nested tree record.
        if (output.writePresence(node.getElsePart())) {
            writeTree(node.getElsePart());
        }
    }

    private void writeImport(J.Import node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getStatic());
        writeTree(node.getQualid());
        writeNullableLeftPadded(node.getPadding().getAlias());
    }

    private void writeInstanceOf(J.InstanceOf node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getExpression());
        writeTree(node.getClazz());
        // The pattern is optional and is written after the class tree, but before the type index.
        if (output.writePresence(node.getPattern())) {
            writeTree(node.getPattern());
        }
        output.writeInt(typeTable.indexOf(node.getType()));
        // The modifier comes after the type index, so the reader has to take the type int before
        // checking this presence mark.
        if (output.writePresence(node.getModifier())) {
            writeTree(node.getModifier());
        }
    }

    private void writeIntersectionType(J.IntersectionType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getBounds());
    }

    private void writeLabel(J.Label node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getLabel());
        writeTree(node.getStatement());
    }

    private void writeLambdaParameters(J.Lambda.Parameters node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The parenthesized flag is written before the parameters so that the reader knows how to
        // print them; a single parameter can appear with or without parentheses.
        output.writeBoolean(node.isParenthesized());
        writeRightPaddedList(node.getPadding().getParameters());
    }

    private void writeLambda(J.Lambda node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getParameters());
        // The arrow space is written between the parameters and the body so that spacing around
        // the arrow is kept.
        writeSpace(node.getArrow());
        writeTree(node.getBody());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    /**
     * Writes a Java tree node by node into a DataWriter. Each method emits fields in a fixed order
     * that a matching reader must mirror, so any change to order or presence handling changes the
     * format.
     */

    private void writeLiteral(J.Literal node) {
        // Every node begins with its id as two longs, most significant first, then prefix space,
        // then markers. The reader depends on this fixed order for every node kind.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The value is stored through toString, so its Java type is not kept. A reader has to
        // rebuild it from this text or from the value source and type index that follow.
        writeString(node.getValue() != null ? node.getValue().toString() : null);
        writeString(node.getValueSource());
        // A null escape list is written as count -1, so a reader can tell it apart from an empty
        // list, which writes count 0.
        if (node.getUnicodeEscapes() == null) {
            output.writeInt(-1);
        } else {
            output.writeInt(node.getUnicodeEscapes().size());
            for (Object escape : node.getUnicodeEscapes()) {
                try {
                    // escape fields are read reflectively
                    output.writeInt((Integer) escape.getClass().getMethod("getValueSourceIndex").invoke(escape));
                    writeString((String) escape.getClass().getMethod("getCodePoint").invoke(escape));
                } catch (Exception ex) {
                    // Any reflection failure is rethrown unchecked. The node is then only partly
                    // written, so the output is left incomplete.
                    throw new RuntimeException(ex);
                }
            }
        }
        // The type goes out as an index into the shared type table, not inline. The table has to
        // hold every type referenced here before it is read back.
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeMemberReference(J.MemberReference node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The nullable padded helpers carry their own absence marker, so these fields need no
        // separate presence check here.
        writeNullableRightPadded(node.getPadding().getContaining());
        writeNullableContainer(node.getPadding().getTypeParameters());
        writeNullableLeftPadded(node.getPadding().getReference());
        output.writeInt(typeTable.indexOf(node.getType()));
        // Three separate type indexes are written in this fixed order: expression type, method
        // type, variable type.
        output.writeInt(typeTable.indexOf(node.getMethodType()));
        output.writeInt(typeTable.indexOf(node.getVariableType()));
    }

    private void writeMethodDeclaration(J.MethodDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLeadingAnnotations());
        writeTreeList(node.getModifiers());
        // writePresence writes a flag and returns whether the value is non-null. The tree is
        // written only when it returns true, so flag and payload must stay paired.
        if (output.writePresence(node.getPadding().getTypeParameters())) {
            writeTree(node.getPadding().getTypeParameters());
        }
        if (output.writePresence(node.getReturnTypeExpression())) {
            writeTree(node.getReturnTypeExpression());
        }
        // The name goes out as its identifier followed by its own annotations, not as one tree. A
        // reader has to read the same two parts in this order.
        writeTree(node.getAnnotations().getName().getIdentifier());
        writeTreeList(node.getAnnotations().getName().getAnnotations());
        writeNullableContainer(node.getPadding().getParameters());
        writeNullableContainer(node.getPadding().getThrows());
        if (output.writePresence(node.getBody())) {
            writeTree(node.getBody());
        }
        writeNullableLeftPadded(node.getPadding().getDefaultValue());
        output.writeInt(typeTable.indexOf(node.getMethodType()));
    }

    private void writeMethodInvocation(J.MethodInvocation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getSelect());
        writeNullableContainer(node.getPadding().getTypeParameters());
        writeTree(node.getName());
        writeNullableContainer(node.getPadding().getArguments());
        output.writeInt(typeTable.indexOf(node.getMethodType()));
    }

    private void writeModifier(J.Modifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getKeyword());
        // The enum is stored by ordinal, so reordering or inserting constants in the modifier type
        // enum changes what older data decodes to.
        output.writeInt(node.getType().ordinal());
        writeTreeList(node.getAnnotations());
    }

    private void writeMultiCatch(J.MultiCatch node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeRightPaddedList(node.getPadding().getAlternatives());
    }

    private void writeNewArray(J.NewArray node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getTypeExpression())) {
            writeTree(node.getTypeExpression());
        }
        writeTreeList(node.getDimensions());
        writeNullableContainer(node.getPadding().getInitializer());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeNewClass(J.NewClass node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getEnclosing());
        writeSpace(node.getNew());
        if (output.writePresence(node.getClazz())) {
            writeTree(node.getClazz());
        }
        writeNullableContainer(node.getPadding().getArguments());
        if (output.writePresence(node.getBody())) {
            writeTree(node.getBody());
        }
        output.writeInt(typeTable.indexOf(node.getConstructorType()));
    }

    private void writeNullableType(J.NullableType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        writeNullableRightPadded(node.getPadding().getTypeTree());
    }

    private void writePackage(J.Package node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getExpression());
        writeTreeList(node.getAnnotations());
    }

    private void writeParameterizedType(J.ParameterizedType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getClazz());
        writeNullableContainer(node.getPadding().getTypeParameters());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeParentheses(J.Parentheses node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getTree());
    }

    private void writeParenthesizedTypeTree(J.ParenthesizedTypeTree node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        writeTree(node.getParenthesizedType());
    }

    private void writePrimitive(J.Primitive node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeReturn(J.Return node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getExpression())) {
            writeTree(node.getExpression());
        }
    }

    private void writeSwitch(J.Switch node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getSelector());
        // The cases block goes out as one tree, so its braces and statements are handled by that
        // block's writer.
        writeTree(node.getCases());
    }

    private void writeSwitchExpression(J.SwitchExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getSelector());
        writeTree(node.getCases());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeSynchronized(J.Synchronized node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLock());
        writeTree(node.getBody());
    }

    private void writeTernary(J.Ternary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCondition());
        writeNullableLeftPadded(node.getPadding().getTruePart());
        writeNullableLeftPadded(node.getPadding().getFalsePart());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeThrow(J.Throw node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getException());
    }

    private void writeCatch(J.Try.Catch node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getParameter());
        writeTree(node.getBody());
    }

    private void writeResource(J.Try.Resource node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getVariableDeclarations());
        // The semicolon flag follows the declarations, so the reader must read it after the
        // resource tree.
        output.writeBoolean(node.isTerminatedWithSemicolon());
    }

    private void writeTry(J.Try node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getResources());
        writeTree(node.getBody());
        writeTreeList(node.getCatches());
        writeNullableLeftPadded(node.getPadding().getFinally());
    }

    private void writeTypeBound(J.TypeBound node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The bound kind is stored by ordinal, so the enum's constant order is part of the format.
        output.writeInt(node.getKind().ordinal());
        writeTree(node.getBoundedType());
    }

    private void writeTypeCast(J.TypeCast node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getClazz());
        writeTree(node.getExpression());
    }

    private void writeTypeParameter(J.TypeParameter node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        writeTreeList(node.getModifiers());
        writeTree(node.getName());
        writeNullableContainer(node.getPadding().getBounds());
    }

    private void writeTypeParameters(J.TypeParameters node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        writeRightPaddedList(node.getPadding().getTypeParameters());
    }

    private void writeUnary(J.Unary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getExpression());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeUnknownSource(J.Unknown.Source node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getText());
    }

    private void writeUnknown(J.Unknown node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getSource());
    }

    private void writeNamedVariable(J.VariableDeclarations.NamedVariable node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getName());
        writeLeftPaddedList(node.getDimensionsAfterName());
        writeNullableLeftPadded(node.getPadding().getInitializer());
        output.writeInt(typeTable.indexOf(node.getVariableType()));
    }

    private void writeVariableDeclarations(J.VariableDeclarations node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLeadingAnnotations());
        writeTreeList(node.getModifiers());
        if (output.writePresence(node.getTypeExpression())) {
            writeTree(node.getTypeExpression());
        }
        // Varargs spacing is nullable, so it goes through the nullable space helper.
        writeNullableSpace(node.getVarargs());
        writeLeftPaddedList(node.getDimensionsBeforeName());
        writeRightPaddedList(node.getPadding().getVariables());
    }

    private void writeWhileLoop(J.WhileLoop node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCondition());
        writeNullableRightPadded(node.getPadding().getBody());
    }

    private void writeWildcard(J.Wildcard node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getBound());
        if (output.writePresence(node.getBoundedType())) {
            writeTree(node.getBoundedType());
        }
    }

    private void writeYield(J.Yield node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The implicit flag comes before the value so a reader knows the form before it decodes
        // the value tree.
        output.writeBoolean(node.isImplicit());
        writeTree(node.getValue());
    }

    private void writeJavadocAttribute(Javadoc.Attribute node) {
        // Javadoc nodes carry no prefix space. After the id come the markers, and whitespace lives
        // in the tree lists.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        // These two lists may be null, so they use the nullable list form rather than
        // writeTreeList.
        writeNullableTreeList(node.getSpaceBeforeEqual());
        writeNullableTreeList(node.getValue());
    }

    private void writeJavadocAuthor(Javadoc.Author node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getName());
    }

    private void writeJavadocDeprecated(Javadoc.Deprecated node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getDescription());
    }

    private void writeDocComment(Javadoc.DocComment node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getBody());
        writeString(node.getSuffix());
    }

    private void writeJavadocDocRoot(Javadoc.DocRoot node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getEndBrace());
    }

    private void writeJavadocDocType(Javadoc.DocType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getText());
    }

    private void writeJavadocEndElement(Javadoc.EndElement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getSpaceBeforeEndBracket());
    }

    private void writeJavadocErroneous(Javadoc.Erroneous node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getText());
    }

    private void writeJavadocHidden(Javadoc.Hidden node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getBody());
    }

    private void writeJavadocIndex(Javadoc.Index node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getSearchTerm());
        writeTreeList(node.getDescription());
        writeTreeList(node.getEndBrace());
    }

    private void writeJavadocInheritDoc(Javadoc.InheritDoc node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getEndBrace());
    }

    private void writeJavadocInlinedValue(Javadoc.InlinedValue node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getSpaceBeforeTree());
        if (output.writePresence(node.getTree())) {
            writeTree(node.getTree());
        }
        writeTreeList(node.getEndBrace());
    }

    private void writeJavadocLineBreak(Javadoc.LineBreak node) {
        output.writeLong(node.getId().getMostSignificantBits());
        // Unlike the other Javadoc nodes, the margin string is written before the markers, so the
        // reader must keep this order.
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getMargin());
        writeMarkers(node.getMarkers());
    }

    private void writeJavadocLink(Javadoc.Link node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        // The plain flag comes first so the reader knows the link style before reading its trees.
        output.writeBoolean(node.isPlain());
        writeTreeList(node.getSpaceBeforeTree());
        // Tree and tree reference each get their own presence flag. Either may be absent on its
        // own.
        if (output.writePresence(node.getTree())) {
            writeTree(node.getTree());
        }
        if (output.writePresence(node.getTreeReference())) {
            writeTree(node.getTreeReference());
        }
        writeTreeList(node.getLabel());
        writeTreeList(node.getEndBrace());
    }

    private void writeJavadocLiteral(Javadoc.Literal node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        // The code flag tells the two literal forms apart and precedes the description.
        output.writeBoolean(node.isCode());
        writeTreeList(node.getDescription());
        writeTreeList(node.getEndBrace());
    }

    private void writeJavadocParameter(Javadoc.Parameter node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getSpaceBeforeName());
        if (output.writePresence(node.getName())) {
            writeTree(node.getName());
        }
        if (output.writePresence(node.getNameReference())) {
            writeTree(node.getNameReference());
        }
        writeTreeList(node.getDescription());
    }

    private void writeJavadocProvides(Javadoc.Provides node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getSpaceBeforeServiceType());
        writeTree(node.getServiceType());
        writeTreeList(node.getDescription());
    }

    private void writeJavadocReference(Javadoc.Reference node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getTree())) {
            writeTree(node.getTree());
        }
        // Line breaks may be null, so they use the nullable list form.
        writeNullableTreeList(node.getLineBreaks());
    }

    private void writeJavadocReturn(Javadoc.Return node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getDescription());
    }

    private void writeJavadocSee(Javadoc.See node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getSpaceBeforeTree());
        if (output.writePresence(node.getTree())) {
            writeTree(node.getTree());
        }
        if (output.writePresence(node.getTreeReference())) {
            writeTree(node.getTreeReference());
        }
        writeTreeList(node.getReference());
    }

    private void writeJavadocSerial(Javadoc.Serial node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getDescription());
    }

    private void writeJavadocSerialData(Javadoc.SerialData node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getDescription());
    }

    private void writeJavadocSerialField(Javadoc.SerialField node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTree(node.getName());
        writeTree(node.getType());
        writeTreeList(node.getDescription());
    }

    private void writeJavadocSince(Javadoc.Since node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getDescription());
    }

    private void writeJavadocSnippet(Javadoc.Snippet node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAttributes());
        writeTreeList(node.getContent());
        writeTreeList(node.getEndBrace());
    }

    private void writeJavadocStartElement(Javadoc.StartElement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getAttributes());
        // The self-closing flag sits between the attributes and the trailing space list, and that
        // position is fixed.
        output.writeBoolean(node.isSelfClosing());
        writeTreeList(node.getSpaceBeforeEndBracket());
    }

    private void writeJavadocSummary(Javadoc.Summary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getSummary());
        writeTreeList(node.getBeforeBrace());
    }

    private void writeJavadocText(Javadoc.Text node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getText());
    }

    private void writeJavadocThrows(Javadoc.Throws node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        // This flag records whether the tag was spelled with the throws keyword and comes before
        // the spacing.
        output.writeBoolean(node.isThrowsKeyword());
        writeTreeList(node.getSpaceBeforeExceptionName());
        writeTree(node.getExceptionName());
        writeTreeList(node.getDescription());
    }

    // Writers for Javadoc nodes and for COBOL clause and statement nodes.
    // Optional values are preceded by a presence flag written by the output.
    /**
     * Each writer emits fields in a fixed order that the matching reader consumes in the same
     * order; reordering, adding or removing a write here breaks every stream written before the
     * change.
     */
    private void writeUnknownBlock(org.openrewrite.java.tree.Javadoc.UnknownBlock node) {
        // The node id goes out as two longs, most significant half first, so the reader can
        // rebuild the same UUID from the pair.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getContent());
    }

    private void writeUnknownInline(org.openrewrite.java.tree.Javadoc.UnknownInline node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getContent());
        // An unknown inline tag differs from an unknown block only by the trailing end-brace list,
        // written after its content.
        writeTreeList(node.getEndBrace());
    }

    private void writeUses(org.openrewrite.java.tree.Javadoc.Uses node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        // The text in front of the service type is kept as its own list so that spacing around the
        // type is preserved.
        writeTreeList(node.getBeforeServiceType());
        writeTree(node.getServiceType());
        writeTreeList(node.getDescription());
    }

    private void writeVersion(org.openrewrite.java.tree.Javadoc.Version node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getBody());
    }

    private void writeAbbreviation(org.openrewrite.cobol.tree.Cobol.Abbreviation node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // writePresence records whether the value is non-null and returns that answer, so a null
        // field costs only its flag and the reader learns from the flag whether a subtree follows.
        if (output.writePresence(node.getNot())) {
            writeTree(node.getNot());
        }
        if (output.writePresence(node.getRelationalOperator())) {
            writeTree(node.getRelationalOperator());
        }
        if (output.writePresence(node.getLeftParen())) {
            writeTree(node.getLeftParen());
        }
        // The arithmetic expression is the one required child, so it is written without a flag
        // between the optional opening parenthesis and the optional abbreviation.
        writeTree(node.getArithmeticExpression());
        if (output.writePresence(node.getAbbreviation())) {
            writeTree(node.getAbbreviation());
        }
        if (output.writePresence(node.getRightParen())) {
            writeTree(node.getRightParen());
        }
    }

    private void writeAccept(org.openrewrite.cobol.tree.Cobol.Accept node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getAccept());
        writeTree(node.getIdentifier());
        writeTree(node.getOperation());
        if (output.writePresence(node.getOnExceptionClause())) {
            writeTree(node.getOnExceptionClause());
        }
        if (output.writePresence(node.getNotOnExceptionClause())) {
            writeTree(node.getNotOnExceptionClause());
        }
        if (output.writePresence(node.getEndAccept())) {
            writeTree(node.getEndAccept());
        }
    }

    private void writeAcceptFromDateStatement(org.openrewrite.cobol.tree.Cobol.AcceptFromDateStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
    }

    private void writeAcceptFromEscapeKeyStatement(org.openrewrite.cobol.tree.Cobol.AcceptFromEscapeKeyStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
    }

    private void writeAcceptFromMnemonicStatement(org.openrewrite.cobol.tree.Cobol.AcceptFromMnemonicStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getFrom());
        writeTree(node.getMnemonicName());
    }

    private void writeAcceptMessageCountStatement(org.openrewrite.cobol.tree.Cobol.AcceptMessageCountStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
    }

    private void writeAccessModeClause(org.openrewrite.cobol.tree.Cobol.AccessModeClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getType());
    }

    private void writeAdd(org.openrewrite.cobol.tree.Cobol.Add node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getAdd());
        writeTree(node.getOperation());
        if (output.writePresence(node.getOnSizeError())) {
            writeTree(node.getOnSizeError());
        }
        if (output.writePresence(node.getNotOnSizeError())) {
            writeTree(node.getNotOnSizeError());
        }
        if (output.writePresence(node.getEndAdd())) {
            writeTree(node.getEndAdd());
        }
    }

    private void writeAddCorresponding(org.openrewrite.cobol.tree.Cobol.AddCorresponding node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCorresponding());
        writeTree(node.getIdentifier());
        writeTree(node.getTo());
        writeTree(node.getRoundable());
    }

    private void writeAddTo(org.openrewrite.cobol.tree.Cobol.AddTo node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getFrom());
        writeTree(node.getTo());
        writeTreeList(node.getRoundables());
    }

    private void writeAddToGiving(org.openrewrite.cobol.tree.Cobol.AddToGiving node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getFrom());
        // The TO word is optional in ADD ... GIVING, and the list of names may be null, so both
        // are guarded before the required GIVING part.
        if (output.writePresence(node.getTo())) {
            writeTree(node.getTo());
        }
        // writeNullableTreeList is used where the whole list may be null, which is not the same as
        // an empty list; writeTreeList is used where a list is always expected.
        writeNullableTreeList(node.getNames());
        writeTree(node.getGiving());
        writeTreeList(node.getRoundables());
    }

    private void writeAlphabetAlso(org.openrewrite.cobol.tree.Cobol.AlphabetAlso node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTreeList(node.getLiterals());
    }

    private void writeAlphabetClause(org.openrewrite.cobol.tree.Cobol.AlphabetClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getAlphabet());
        writeTree(node.getName());
        writeNullableTreeList(node.getWords());
    }

    private void writeAlphabetLiteral(org.openrewrite.cobol.tree.Cobol.AlphabetLiteral node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLiteral());
        if (output.writePresence(node.getAlphabetThrough())) {
            writeTree(node.getAlphabetThrough());
        }
        // The ALSO list may be missing entirely, so it goes through the nullable list writer
        // rather than being written as empty.
        writeNullableTreeList(node.getAlphabetAlso());
    }

    private void writeAlphabetThrough(org.openrewrite.cobol.tree.Cobol.AlphabetThrough node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getLiteral());
    }

    private void writeAlterProceedTo(org.openrewrite.cobol.tree.Cobol.AlterProceedTo node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getFrom());
        writeTreeList(node.getWords());
        writeTree(node.getTo());
    }

    private void writeAlterStatement(org.openrewrite.cobol.tree.Cobol.AlterStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTreeList(node.getAlterProceedTo());
    }

    private void writeAlteredGoTo(org.openrewrite.cobol.tree.Cobol.AlteredGoTo node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getDot());
    }

    private void writeAlternateRecordKeyClause(org.openrewrite.cobol.tree.Cobol.AlternateRecordKeyClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAlternateWords());
        writeTree(node.getQualifiedDataName());
        if (output.writePresence(node.getPasswordClause())) {
            writeTree(node.getPasswordClause());
        }
        // The duplicates list is always written even when empty, while the password clause before
        // it is flagged.
        writeTreeList(node.getDuplicates());
    }

    private void writeAndOrCondition(org.openrewrite.cobol.tree.Cobol.AndOrCondition node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLogicalOperator());
        // Only the combinable condition is flagged, since the abbreviation list can take its place
        // after the logical operator.
        if (output.writePresence(node.getCombinableCondition())) {
            writeTree(node.getCombinableCondition());
        }
        writeNullableTreeList(node.getAbbreviations());
    }

    private void writeArgument(org.openrewrite.cobol.tree.Cobol.Argument node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Both argument parts are optional and flagged separately, so zero, one or two of them may
        // follow in the stream.
        if (output.writePresence(node.getFirst())) {
            writeTree(node.getFirst());
        }
        if (output.writePresence(node.getIntegerLiteral())) {
            writeTree(node.getIntegerLiteral());
        }
    }

    private void writeArithmeticExpression(org.openrewrite.cobol.tree.Cobol.ArithmeticExpression node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The first multiply/divide term is always present; the plus/minus tail may be null, not
        // just empty.
        writeTree(node.getMultDivs());
        writeNullableTreeList(node.getPlusMinuses());
    }

    private void writeAssignClause(org.openrewrite.cobol.tree.Cobol.AssignClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getName());
    }

    private void writeBlockContainsClause(org.openrewrite.cobol.tree.Cobol.BlockContainsClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getFirstWords());
        writeTree(node.getIntegerLiteral());
        // Both the TO range and the trailing word are optional and flagged separately; the first
        // words and the integer literal are always written.
        if (output.writePresence(node.getBlockContainsTo())) {
            writeTree(node.getBlockContainsTo());
        }
        if (output.writePresence(node.getLastWord())) {
            writeTree(node.getLastWord());
        }
    }

    private void writeBlockContainsTo(org.openrewrite.cobol.tree.Cobol.BlockContainsTo node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getTo());
        writeTree(node.getIntegerLiteral());
    }

    private void writeCall(org.openrewrite.cobol.tree.Cobol.Call node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCall());
        writeTree(node.getIdentifier());
        // A CALL can carry up to six optional trailing phrases; each is written behind its own
        // flag, and the order must match the reader.
        if (output.writePresence(node.getCallUsingPhrase())) {
            writeTree(node.getCallUsingPhrase());
        }
        if (output.writePresence(node.getCallGivingPhrase())) {
            writeTree(node.getCallGivingPhrase());
        }
        if (output.writePresence(node.getOnOverflowPhrase())) {
            writeTree(node.getOnOverflowPhrase());
        }
        if (output.writePresence(node.getOnExceptionClause())) {
            writeTree(node.getOnExceptionClause());
        }
        if (output.writePresence(node.getNotOnExceptionClause())) {
            writeTree(node.getNotOnExceptionClause());
        }
        if (output.writePresence(node.getEndCall())) {
            writeTree(node.getEndCall());
        }
    }

    private void writeCallBy(org.openrewrite.cobol.tree.Cobol.CallBy node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        if (output.writePresence(node.getIdentifier())) {
            writeTree(node.getIdentifier());
        }
    }

    private void writeCallGivingPhrase(org.openrewrite.cobol.tree.Cobol.CallGivingPhrase node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getIdentifier());
    }

    private void writeCallPhrase(org.openrewrite.cobol.tree.Cobol.CallPhrase node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTreeList(node.getParameters());
    }

    private void writeCancel(org.openrewrite.cobol.tree.Cobol.Cancel node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCancel());
        writeTreeList(node.getCancelCalls());
    }

    private void writeCancelCall(org.openrewrite.cobol.tree.Cobol.CancelCall node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getLibraryName())) {
            writeTree(node.getLibraryName());
        }
        // Library name, BY words, identifier and literal are each optional, so a cancel call may
        // hold any mix of them, each with its own flag or nullable list.
        writeNullableTreeList(node.getBy());
        if (output.writePresence(node.getIdentifier())) {
            writeTree(node.getIdentifier());
        }
        if (output.writePresence(node.getLiteral())) {
            writeTree(node.getLiteral());
        }
    }

    private void writeChannelClause(org.openrewrite.cobol.tree.Cobol.ChannelClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getLiteral());
        // IS is optional here and flagged, while the literal before it and the mnemonic name after
        // it are always written.
        if (output.writePresence(node.getIs())) {
            writeTree(node.getIs());
        }
        writeTree(node.getMnemonicName());
    }

    private void writeClassClause(org.openrewrite.cobol.tree.Cobol.ClassClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getClazz());
        writeTree(node.getClassName());
        writeTreeList(node.getWords());
        writeTreeList(node.getThroughs());
    }

    private void writeClassClauseThrough(org.openrewrite.cobol.tree.Cobol.ClassClauseThrough node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getFrom());
        // A class-clause range may have just a start value; THROUGH and the end value are flagged
        // separately.
        if (output.writePresence(node.getThrough())) {
            writeTree(node.getThrough());
        }
        if (output.writePresence(node.getTo())) {
            writeTree(node.getTo());
        }
    }

    private void writeClassCondition(org.openrewrite.cobol.tree.Cobol.ClassCondition node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getName());
        writeNullableTreeList(node.getWords());
        // The class type is optional and comes after the word list, which may itself be null.
        if (output.writePresence(node.getType())) {
            writeTree(node.getType());
        }
    }

    private void writeClose(org.openrewrite.cobol.tree.Cobol.Close node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getClose());
        writeTreeList(node.getCloseFiles());
    }

    private void writeCloseFile(org.openrewrite.cobol.tree.Cobol.CloseFile node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getFileName());
        // The close options are optional per file, so each file entry carries its own flag.
        if (output.writePresence(node.getCloseStatement())) {
            writeTree(node.getCloseStatement());
        }
    }

    private void writeClosePortFileIOStatement(org.openrewrite.cobol.tree.Cobol.ClosePortFileIOStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTreeList(node.getClosePortFileIOUsing());
    }

    private void writeClosePortFileIOUsingAssociatedData(org.openrewrite.cobol.tree.Cobol.ClosePortFileIOUsingAssociatedData node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getAssociatedData());
        writeTree(node.getIdentifier());
    }

    private void writeClosePortFileIOUsingAssociatedDataLength(org.openrewrite.cobol.tree.Cobol.ClosePortFileIOUsingAssociatedDataLength node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getIdentifier());
    }

    private void writeClosePortFileIOUsingCloseDisposition(org.openrewrite.cobol.tree.Cobol.ClosePortFileIOUsingCloseDisposition node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
    }

    private void writeCloseReelUnitStatement(org.openrewrite.cobol.tree.Cobol.CloseReelUnitStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
    }

    private void writeCloseRelativeStatement(org.openrewrite.cobol.tree.Cobol.CloseRelativeStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
    }

    private void writeCodeSetClause(org.openrewrite.cobol.tree.Cobol.CodeSetClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getAlphabetName());
    }

    private void writeCollatingSequenceAlphabet(org.openrewrite.cobol.tree.Cobol.CollatingSequenceAlphabet node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getAlphabetName());
    }

    private void writeCollatingSequenceClause(org.openrewrite.cobol.tree.Cobol.CollatingSequenceClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        // IS is written without a flag in this clause, unlike the optional IS in the channel
        // clause.
        writeTree(node.getIs());
        writeTreeList(node.getAlphabetName());
        // The alphanumeric and national parts come after the alphabet names, each optional and
        // flagged.
        if (output.writePresence(node.getAlphanumeric())) {
            writeTree(node.getAlphanumeric());
        }
        if (output.writePresence(node.getNational())) {
            writeTree(node.getNational());
        }
    }

    private void writeCombinableCondition(org.openrewrite.cobol.tree.Cobol.CombinableCondition node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getNot())) {
            writeTree(node.getNot());
        }
        // The NOT keyword is optional and is flagged, but the simple condition it applies to is
        // always written.
        writeTree(node.getSimpleCondition());
    }

    /**
     * This writer follows the same layout as the others, prefix and markers first, then the
     * comment list.
     */
    private void visitCommentEntry(org.openrewrite.cobol.tree.Cobol.CommentEntry node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getComments());
    }

    private void writeCommitmentControlClause(org.openrewrite.cobol.tree.Cobol.CommitmentControlClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getFileName());
    }

    private void writeCommunicationDescriptionEntryFormat1(org.openrewrite.cobol.tree.Cobol.CommunicationDescriptionEntryFormat1 node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The three communication description formats share the same layout and differ only in
        // which entry list sits between the words and the closing dot.
        writeTree(node.getCd());
        writeTree(node.getName());
        writeTreeList(node.getWords());
        writeTreeList(node.getInputs());
        writeTree(node.getDot());
    }

    private void writeCommunicationDescriptionEntryFormat2(org.openrewrite.cobol.tree.Cobol.CommunicationDescriptionEntryFormat2 node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCd());
        writeTree(node.getName());
        writeTreeList(node.getWords());
        writeTreeList(node.getOutputs());
        writeTree(node.getDot());
    }

    private void writeCommunicationDescriptionEntryFormat3(org.openrewrite.cobol.tree.Cobol.CommunicationDescriptionEntryFormat3 node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCd());
        writeTree(node.getName());
        writeTreeList(node.getWords());
        writeTreeList(node.getInitialIOs());
        writeTree(node.getDot());
    }

    private void writeCommunicationSection(org.openrewrite.cobol.tree.Cobol.CommunicationSection node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        // The section's dot is written before its entries, so the entries follow the header in the
        // stream.
        writeTree(node.getDot());
        writeTreeList(node.getEntries());
    }

    private void writeCompilationUnit(org.openrewrite.cobol.tree.Cobol.CompilationUnit node) {
        // A null source path is passed through as a null string rather than skipped, so this slot
        // is always present in the stream regardless of the path.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        // The file attributes are written only behind their presence flag; when absent, none of
        // the three times, the three permission booleans or the size are written.
        if (output.writePresence(node.getFileAttributes())) {
            // Each timestamp may be null on its own, so each is written as a possibly-null string
            // independently of the other two.
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            // The size is written as a full long, so files larger than the int range keep their
            // exact length.
            output.writeLong(node.getFileAttributes().getSize());
        }
        // Unlike the other COBOL writers, prefix and markers come after the path and attributes
        // here, so the compilation unit's layout does not start with its prefix.
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        // The checksum is optional; when present its algorithm name comes first, then the digest
        // bytes.
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            // The byte count precedes the raw bytes because the bytes carry no terminator; a
            // 32-byte digest is written as the int 32 followed by 32 bytes, and an empty array as
            // 0 with no bytes after it.
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        writeTreeList(node.getProgramUnits());
        writeTree(node.getEof());
    }

    private void writeCompute(org.openrewrite.cobol.tree.Cobol.Compute node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCompute());
        writeTreeList(node.getRoundables());
        writeTree(node.getEqualWord());
        writeTree(node.getArithmeticExpression());
        // The size-error phrases are written without a presence flag, so unlike END-COMPUTE the
        // stream has no room for them to be absent.
        writeTree(node.getOnSizeErrorPhrase());
        writeTree(node.getNotOnSizeErrorPhrase());
        if (output.writePresence(node.getEndCompute())) {
            writeTree(node.getEndCompute());
        }
    }

    private void writeCondition(org.openrewrite.cobol.tree.Cobol.Condition node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // A condition always has its first combinable condition; any AND and OR continuations
        // follow as a list that may be empty.
        writeTree(node.getCombinableCondition());
        writeTreeList(node.getAndOrConditions());
    }

    private void writeConditionNameReference(org.openrewrite.cobol.tree.Cobol.ConditionNameReference node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getName());
        // The qualifiers may each be missing: the IN data and mnemonic lists go through the
        // nullable list writer, and IN file gets a single presence flag.
        writeNullableTreeList(node.getInDatas());
        if (output.writePresence(node.getInFile())) {
            writeTree(node.getInFile());
        }
        writeNullableTreeList(node.getReferences());
        writeNullableTreeList(node.getInMnemonics());
    }

    private void writeConditionNameSubscriptReference(org.openrewrite.cobol.tree.Cobol.ConditionNameSubscriptReference node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Parentheses are written without flags here because a subscript reference always has
        // both.
        writeTree(node.getLeftParen());
        writeTreeList(node.getSubscripts());
        writeTree(node.getRightParen());
    }

    /**
     * Streaming tree writer. Each node's members are written in declaration order;
     * optional members are written only when their presence flag reports a value.
     */

    /**
     * Members go out as prefix space, markers, then the node's own children in declaration order;
     * reordering any two calls changes the byte layout for every tree of this type.
     */
    private void writeConfigurationSection(Cobol.ConfigurationSection t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDot());
        writeTreeList(t.getParagraphs());
    }

    private void writeContinue(Cobol.Continue t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
    }

    private void writeCurrencyClause(Cobol.CurrencyClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getLiteral());
        // Picture symbols use the nullable list form while words use the plain form, so the two
        // encode differently and cannot be swapped without changing how a null list is carried.
        writeNullableTreeList(t.getPictureSymbols());
        // writePresence records whether the literal exists before the body; when it reports false
        // nothing further is written for this member, and the reader sees only the flag.
        if (output.writePresence(t.getPictureSymbolLiteral())) {
            writeTree(t.getPictureSymbolLiteral());
        }
    }

    private void writeDataAlignedClause(Cobol.DataAlignedClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getAligned());
    }

    private void writeDataBaseSection(Cobol.DataBaseSection t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDot());
        writeTreeList(t.getEntries());
    }

    private void writeDataBaseSectionEntry(Cobol.DataBaseSectionEntry t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDb());
        writeTree(t.getFrom());
        writeTree(t.getInvoke());
        writeTree(t.getTo());
    }

    private void writeDataBlankWhenZeroClause(Cobol.DataBlankWhenZeroClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataCommonOwnLocalClause(Cobol.DataCommonOwnLocalClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
    }

    /**
     * Name and dot are both optional, each with its own flag. An entry written without a name
     * therefore takes the flag plus the clauses, with no placeholder for the missing name.
     */
    private void writeDataDescriptionEntry(Cobol.DataDescriptionEntry t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        // The presence flag must come before the clauses list so a reader can decide whether a
        // name tree follows before it reaches the list.
        if (output.writePresence(t.getName())) {
            writeTree(t.getName());
        }
        // The clause list may be null, so the nullable form is used; an empty list and a null list
        // are kept apart only if writeNullableTreeList encodes them differently.
        writeNullableTreeList(t.getClauses());
        if (output.writePresence(t.getDot())) {
            writeTree(t.getDot());
        }
    }

    private void writeDataDivision(Cobol.DataDivision t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDot());
        writeTreeList(t.getSections());
    }

    private void writeDataExternalClause(Cobol.DataExternalClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getRedefines());
        writeTree(t.getLiteral());
    }

    private void writeDataGlobalClause(Cobol.DataGlobalClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataIntegerStringClause(Cobol.DataIntegerStringClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
    }

    private void writeDataJustifiedClause(Cobol.DataJustifiedClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    /**
     * Occurs and name are always written; the three optional parts follow in fixed order, each
     * with its own flag, then the nullable sort/indexed list last.
     */
    private void writeDataOccursClause(Cobol.DataOccursClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getOccurs());
        writeTree(t.getName());
        // Each optional member spends one flag even when absent. With all three absent and a null
        // sort list, only those flags and the list's null form follow the name.
        if (output.writePresence(t.getDataOccursTo())) {
            writeTree(t.getDataOccursTo());
        }
        if (output.writePresence(t.getTimes())) {
            writeTree(t.getTimes());
        }
        if (output.writePresence(t.getDataOccursDepending())) {
            writeTree(t.getDataOccursDepending());
        }
        writeNullableTreeList(t.getSortIndexed());
    }

    private void writeDataOccursDepending(Cobol.DataOccursDepending t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getQualifiedDataName());
    }

    private void writeDataOccursIndexed(Cobol.DataOccursIndexed t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getIndexNames());
    }

    private void writeDataOccursSort(Cobol.DataOccursSort t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getQualifiedDataNames());
    }

    private void writeDataOccursTo(Cobol.DataOccursTo t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getTo());
        writeTree(t.getIntegerLiteral());
    }

    private void writeDataPictureClause(Cobol.DataPictureClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getPictures());
    }

    private void writeDataReceivedByClause(Cobol.DataReceivedByClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataRecordAreaClause(Cobol.DataRecordAreaClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataRecordsClause(Cobol.DataRecordsClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getDataName());
    }

    private void writeDataRedefinesClause(Cobol.DataRedefinesClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getRedefines());
        writeTree(t.getDataName());
    }

    /**
     * Through and toName are flagged separately, so a stream may hold either one without the
     * other; nothing here requires them to appear together.
     */
    private void writeDataRenamesClause(Cobol.DataRenamesClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getRenames());
        writeTree(t.getFromName());
        if (output.writePresence(t.getThrough())) {
            writeTree(t.getThrough());
        }
        if (output.writePresence(t.getToName())) {
            writeTree(t.getToName());
        }
    }

    private void writeDataSignClause(Cobol.DataSignClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataSynchronizedClause(Cobol.DataSynchronizedClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataThreadLocalClause(Cobol.DataThreadLocalClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataTypeClause(Cobol.DataTypeClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        if (output.writePresence(t.getParenthesized())) {
            writeTree(t.getParenthesized());
        }
    }

    private void writeDataTypeDefClause(Cobol.DataTypeDefClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataUsageClause(Cobol.DataUsageClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataUsingClause(Cobol.DataUsingClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getName());
    }

    private void writeDataValueClause(Cobol.DataValueClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getCobols());
    }

    private void writeDataValueInterval(Cobol.DataValueInterval t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getFrom());
        if (output.writePresence(t.getTo())) {
            writeTree(t.getTo());
        }
    }

    private void writeDataValueIntervalTo(Cobol.DataValueIntervalTo t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getThrough());
        writeTree(t.getLiteral());
    }

    private void writeDataWithLowerBoundsClause(Cobol.DataWithLowerBoundsClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDecimalPointClause(Cobol.DecimalPointClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDefaultComputationalSignClause(Cobol.DefaultComputationalSignClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDefaultDisplaySignClause(Cobol.DefaultDisplaySignClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    /**
     * Only the statement word and file name are required. The four optional phrases are flagged in
     * this order, which the reader must reproduce exactly.
     */
    private void writeDelete(Cobol.Delete t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDelete());
        writeTree(t.getFileName());
        if (output.writePresence(t.getRecord())) {
            writeTree(t.getRecord());
        }
        if (output.writePresence(t.getInvalidKey())) {
            writeTree(t.getInvalidKey());
        }
        if (output.writePresence(t.getNotInvalidKey())) {
            writeTree(t.getNotInvalidKey());
        }
        if (output.writePresence(t.getEndDelete())) {
            writeTree(t.getEndDelete());
        }
    }

    private void writeDestinationCountClause(Cobol.DestinationCountClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDataDescName());
    }

    private void writeDestinationTableClause(Cobol.DestinationTableClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getFirstWords());
        writeTree(t.getIntegerLiteral());
        writeTreeList(t.getSecondWords());
        writeTreeList(t.getIndexNames());
    }

    /**
     * The with word is optional but key and keyName are written unconditionally, so a null key
     * here is not handled by a presence flag.
     */
    private void writeDisable(Cobol.Disable t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDisable());
        writeTreeList(t.getTypes());
        writeTree(t.getCdName());
        if (output.writePresence(t.getWith())) {
            writeTree(t.getWith());
        }
        writeTree(t.getKey());
        writeTree(t.getKeyName());
    }

    /**
     * Operands use the plain list form, but displayWith uses the nullable form, and the at, upon,
     * exception, not-exception and end parts are each flagged.
     */
    private void writeDisplay(Cobol.Display t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDisplay());
        writeTreeList(t.getOperands());
        if (output.writePresence(t.getDisplayAt())) {
            writeTree(t.getDisplayAt());
        }
        if (output.writePresence(t.getDisplayUpon())) {
            writeTree(t.getDisplayUpon());
        }
        // This nullable list sits between the flagged upon and exception members; moving it
        // changes where the reader expects each flag.
        writeNullableTreeList(t.getDisplayWith());
        if (output.writePresence(t.getOnExceptionClause())) {
            writeTree(t.getOnExceptionClause());
        }
        if (output.writePresence(t.getNotOnExceptionClause())) {
            writeTree(t.getNotOnExceptionClause());
        }
        if (output.writePresence(t.getEndDisplay())) {
            writeTree(t.getEndDisplay());
        }
    }

    private void writeDisplayAt(Cobol.DisplayAt t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getAt());
        writeTree(t.getName());
    }

    private void writeDisplayUpon(Cobol.DisplayUpon t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getUpon());
        writeTree(t.getName());
    }

    /**
     * Name and action are required; remainder, both size-error phrases and the end marker are
     * optional and written only when their flags report a value.
     */
    private void writeDivide(Cobol.Divide t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDivide());
        writeTree(t.getName());
        writeTree(t.getAction());
        if (output.writePresence(t.getDivideRemainder())) {
            writeTree(t.getDivideRemainder());
        }
        if (output.writePresence(t.getOnSizeErrorPhrase())) {
            writeTree(t.getOnSizeErrorPhrase());
        }
        if (output.writePresence(t.getNotOnSizeErrorPhrase())) {
            writeTree(t.getNotOnSizeErrorPhrase());
        }
        if (output.writePresence(t.getEndDivide())) {
            writeTree(t.getEndDivide());
        }
    }

    private void writeDivideGiving(Cobol.DivideGiving t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getName());
        if (output.writePresence(t.getDivideGivingPhrase())) {
            writeTree(t.getDivideGivingPhrase());
        }
    }

    private void writeDivideGivingPhrase(Cobol.DivideGivingPhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getGiving());
        writeTreeList(t.getRoundables());
    }

    private void writeDivideInto(Cobol.DivideInto t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getInto());
        writeTreeList(t.getRoundables());
    }

    private void writeDivideRemainder(Cobol.DivideRemainder t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getRemainder());
        writeTree(t.getName());
    }

    /**
     * This mirrors writeDisable member for member, so the two layouts match apart from the node
     * type chosen by the caller.
     */
    private void writeEnable(Cobol.Enable t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getEnable());
        writeTreeList(t.getTypes());
        writeTree(t.getCdName());
        if (output.writePresence(t.getWith())) {
            writeTree(t.getWith());
        }
        writeTree(t.getKey());
        writeTree(t.getKeyName());
    }

    private void writeEndKeyClause(Cobol.EndKeyClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getName());
    }

    private void writeEndProgram(Cobol.EndProgram t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getProgramName());
        writeTree(t.getDot());
    }

    /**
     * Literal and using are written without presence flags, while identifiers may be null and use
     * the nullable list form.
     */
    private void writeEntry(Cobol.Entry t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getEntry());
        writeTree(t.getLiteral());
        writeTree(t.getUsing());
        writeNullableTreeList(t.getIdentifiers());
    }

    private void writeEnvironmentDivision(Cobol.EnvironmentDivision t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDot());
        writeTreeList(t.getBody());
    }

    /**
     * All four members here are optional, so a clause can carry only prefix, markers and four
     * false flags.
     */
    private void writeEnvironmentSwitchNameClause(Cobol.EnvironmentSwitchNameClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        if (output.writePresence(t.getEnvironmentName())) {
            writeTree(t.getEnvironmentName());
        }
        if (output.writePresence(t.getIs())) {
            writeTree(t.getIs());
        }
        if (output.writePresence(t.getMnemonicName())) {
            writeTree(t.getMnemonicName());
        }
        if (output.writePresence(t.getEnvironmentSwitchNameSpecialNamesStatusPhrase())) {
            writeTree(t.getEnvironmentSwitchNameSpecialNamesStatusPhrase());
        }
    }

    /**
     * The parameter type is EnvironmentSwitchNameSpecialNamesStatusPhrase, even though the method
     * name is shorter; dispatch must pass that type.
     */
    private void writeEnvironmentSwitchNameStatusPhrase(Cobol.EnvironmentSwitchNameSpecialNamesStatusPhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getCobols());
    }

    private void writeErrorKeyClause(Cobol.ErrorKeyClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getName());
    }

    /**
     * Select is required. The also and when lists may be null, and the when-other and end phrases
     * are flagged, in that order.
     */
    private void writeEvaluate(Cobol.Evaluate t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getEvaluate());
        writeTree(t.getSelect());
        writeNullableTreeList(t.getAlsoSelect());
        writeNullableTreeList(t.getWhenPhrase());
        if (output.writePresence(t.getWhenOther())) {
            writeTree(t.getWhenOther());
        }
        if (output.writePresence(t.getEndPhrase())) {
            writeTree(t.getEndPhrase());
        }
    }

    private void writeEvaluateAlso(Cobol.EvaluateAlso t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getAlso());
        writeTree(t.getSelect());
    }

    private void writeEvaluateAlsoCondition(Cobol.EvaluateAlsoCondition t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getAlso());
        writeTree(t.getCondition());
    }

    /**
     * Every member after markers is optional here: a nullable word list, then condition and
     * through, each behind its own flag.
     */
    private void writeEvaluateCondition(Cobol.EvaluateCondition t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeNullableTreeList(t.getWords());
        // The condition and through flags are independent, so a condition without a through part,
        // or a through part alone, are both representable.
        if (output.writePresence(t.getCondition())) {
            writeTree(t.getCondition());
        }
        if (output.writePresence(t.getEvaluateThrough())) {
            writeTree(t.getEvaluateThrough());
        }
    }

    private void writeEvaluateThrough(Cobol.EvaluateThrough t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getThrough());
        writeTree(t.getValue());
    }

    /**
     * Condition is always written, and only the trailing also-condition list may be null.
     */
    private void writeEvaluateWhen(Cobol.EvaluateWhen t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWhen());
        writeTree(t.getCondition());
        writeNullableTreeList(t.getAlsoCondition());
    }

    /**
     * Whens uses the plain list form, so it is expected to be non-null, while statements may be
     * null and uses the nullable form.
     */
    private void writeEvaluateWhenPhrase(Cobol.EvaluateWhenPhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWhens());
        writeNullableTreeList(t.getStatements());
    }

    /**
     * The three EXEC forms each write one line list after prefix and markers; their getters differ
     * in name, so each needs its own method.
     */
    private void writeExecCicsStatement(Cobol.ExecCicsStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getExecCicsLines());
    }

    private void writeExecSqlImsStatement(Cobol.ExecSqlImsStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getExecSqlLmsLines());
    }

    private void writeExecSqlStatement(Cobol.ExecSqlStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getExecSqlLines());
    }

    private void writeExhibit(Cobol.Exhibit t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getOperands());
    }

    private void writeExit(Cobol.Exit t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeExternalClause(Cobol.ExternalClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    // Writes COBOL tree nodes field by field; optional fields are preceded by a presence flag.

    /**
     * Layout: prefix, markers, word, then a presence flag and, only when set, the literal.
     * A null literal therefore costs one flag and no subtree.
     */
    private void writeFigurativeConstant(Cobol.FigurativeConstant fgc) {

        writeSpace(fgc.getPrefix());
        writeMarkers(fgc.getMarkers());
        writeTree(fgc.getWord());
        // The literal is optional, so a reader must test the same presence flag before reading the
        // subtree; dropping the flag would shift every field that follows.
        if(output.writePresence(fgc.getLiteral())) {
            writeTree(fgc.getLiteral());
        }
    }

    /**
     * Layout: prefix, markers, select clause, then the control clauses through the nullable list
     * writer. The select clause has no presence flag, so it is treated as always present.
     */
    private void writeFileControlEntry(Cobol.FileControlEntry fce) {

        writeSpace(fce.getPrefix());
        writeMarkers(fce.getMarkers());
        writeTree(fce.getSelectClause());
        writeNullableTreeList(fce.getControlClauses());
    }

    private void writeFileControlParagraph(Cobol.FileControlParagraph fcp) {

        writeSpace(fcp.getPrefix());
        writeMarkers(fcp.getMarkers());
        writeTree(fcp.getFileControl());
        writeNullableTreeList(fcp.getControlEntries());
    }

    /**
     * The word and name are written unconditionally. The clause list and the data-description list
     * both go through the nullable list writer, and their relative order must match the reader.
     */
    private void writeFileDescriptionEntry(Cobol.FileDescriptionEntry fde) {

        writeSpace(fde.getPrefix());
        writeMarkers(fde.getMarkers());
        writeTree(fde.getWord());
        writeTree(fde.getName());
        writeNullableTreeList(fde.getClauses());
        writeNullableTreeList(fde.getDataDescriptions());
    }

    /**
     * The FILE SECTION words and the dot come before the entries. The entry list uses the plain
     * list writer, unlike most entry lists in this class.
     */
    private void writeFileSection(Cobol.FileSection fs) {

        writeSpace(fs.getPrefix());
        writeMarkers(fs.getMarkers());
        writeTreeList(fs.getWords());
        writeTree(fs.getDot());
        writeTreeList(fs.getFileDescriptionEntry());
    }

    private void writeFileStatusClause(Cobol.FileStatusClause fsc) {

        writeSpace(fsc.getPrefix());
        writeMarkers(fsc.getMarkers());
        writeTreeList(fsc.getWords());
        writeTreeList(fsc.getQualifiedDataNames());
    }

    /**
     * The reference modifier is the only optional part and comes last. The argument list before it
     * is written with the plain list writer.
     */
    private void writeFunctionCall(Cobol.FunctionCall functionCall) {

        writeSpace(functionCall.getPrefix());
        writeMarkers(functionCall.getMarkers());
        writeTree(functionCall.getFunction());
        writeTree(functionCall.getFunctionName());
        writeTreeList(functionCall.getArguments());
        if(output.writePresence(functionCall.getReferenceModifier())) {
            writeTree(functionCall.getReferenceModifier());
        }
    }

    private void writeGenerate(Cobol.Generate generate) {

        writeSpace(generate.getPrefix());
        writeMarkers(generate.getMarkers());
        writeTree(generate.getGenerate());
        writeTree(generate.getReportName());
    }

    private void writeGlobalClause(Cobol.GlobalClause globalClause) {

        writeSpace(globalClause.getPrefix());
        writeMarkers(globalClause.getMarkers());
        writeTreeList(globalClause.getWords());
    }

    private void writeGoBack(Cobol.GoBack goBack) {

        writeSpace(goBack.getPrefix());
        writeMarkers(goBack.getMarkers());
        writeTree(goBack.getGoBack());
    }

    private void writeGoTo(Cobol.GoTo goTo) {

        writeSpace(goTo.getPrefix());
        writeMarkers(goTo.getMarkers());
        writeTreeList(goTo.getWords());
        writeTree(goTo.getStatement());
    }

    /**
     * The procedure names are written before the words even though the words precede them in
     * source text. Serialized order follows this method, not source order.
     */
    private void writeGoToDependingOnStatement(Cobol.GoToDependingOnStatement goToDependingOnStatement) {

        writeSpace(goToDependingOnStatement.getPrefix());
        writeMarkers(goToDependingOnStatement.getMarkers());
        writeNullableTreeList(goToDependingOnStatement.getProcedureNames());
        writeTreeList(goToDependingOnStatement.getWords());
        // The identifier is optional, so it gets its own presence flag after both lists.
        if(output.writePresence(goToDependingOnStatement.getIdentifier())) {
            writeTree(goToDependingOnStatement.getIdentifier());
        }
    }

    private void writeIdentificationDivision(Cobol.IdentificationDivision identificationDivision) {

        writeSpace(identificationDivision.getPrefix());
        writeMarkers(identificationDivision.getMarkers());
        writeTreeList(identificationDivision.getWords());
        writeTree(identificationDivision.getProgramIdParagraph());
        writeTreeList(identificationDivision.getParagraphs());
    }

    /**
     * The first dot and the comment entry are written unconditionally. The second dot is optional
     * and comes last, after the word list.
     */
    private void writeIdentificationDivisionParagraph(Cobol.IdentificationDivisionParagraph identificationDivisionParagraph) {

        writeSpace(identificationDivisionParagraph.getPrefix());
        writeMarkers(identificationDivisionParagraph.getMarkers());
        writeTree(identificationDivisionParagraph.getWord());
        writeTree(identificationDivisionParagraph.getDot());
        writeTree(identificationDivisionParagraph.getCommentEntry());
        writeNullableTreeList(identificationDivisionParagraph.getWords());
        if(output.writePresence(identificationDivisionParagraph.getDot2())) {
            writeTree(identificationDivisionParagraph.getDot2());
        }
    }

    /**
     * IF ELSE and END-IF each get their own presence flag, in that order. An IF with neither still
     * writes two false flags.
     */
    private void writeIf(Cobol.If ifNode) {

        writeSpace(ifNode.getPrefix());
        writeMarkers(ifNode.getMarkers());
        writeTree(ifNode.getWord());
        writeTree(ifNode.getCondition());
        writeTree(ifNode.getIfThen());
        // Checked before the END-IF flag; swapping these two blocks would make a reader mistake
        // one for the other.
        if(output.writePresence(ifNode.getIfElse())) {
            writeTree(ifNode.getIfElse());
        }
        if(output.writePresence(ifNode.getEndIf())) {
            writeTree(ifNode.getEndIf());
        }
    }

    private void writeIfElse(Cobol.IfElse ifElse) {

        writeSpace(ifElse.getPrefix());
        writeMarkers(ifElse.getMarkers());
        writeTree(ifElse.getWord());
        writeNullableTreeList(ifElse.getNextSentences());
        writeNullableTreeList(ifElse.getStatements());
    }

    /**
     * The THEN word is optional, which is not the case for the ELSE word in writeIfElse.
     */
    private void writeIfThen(Cobol.IfThen ifThen) {

        writeSpace(ifThen.getPrefix());
        writeMarkers(ifThen.getMarkers());
        if(output.writePresence(ifThen.getWord())) {
            writeTree(ifThen.getWord());
        }
        // Next sentences are written before statements here and in writeIfElse, so both branch
        // types share one layout after their leading word.
        writeNullableTreeList(ifThen.getNextSentences());
        writeNullableTreeList(ifThen.getStatements());
    }

    /**
     * The In* nodes below (data, file, library, mnemonic, section) share one layout: prefix,
     * markers, word, name, all unconditional.
     */
    private void writeInData(Cobol.InData inData) {

        writeSpace(inData.getPrefix());
        writeMarkers(inData.getMarkers());
        writeTree(inData.getWord());
        writeTree(inData.getName());
    }

    private void writeInFile(Cobol.InFile inFile) {

        writeSpace(inFile.getPrefix());
        writeMarkers(inFile.getMarkers());
        writeTree(inFile.getWord());
        writeTree(inFile.getName());
    }

    private void writeInLibrary(Cobol.InLibrary inLibrary) {

        writeSpace(inLibrary.getPrefix());
        writeMarkers(inLibrary.getMarkers());
        writeTree(inLibrary.getWord());
        writeTree(inLibrary.getName());
    }

    private void writeInMnemonic(Cobol.InMnemonic inMnemonic) {

        writeSpace(inMnemonic.getPrefix());
        writeMarkers(inMnemonic.getMarkers());
        writeTree(inMnemonic.getWord());
        writeTree(inMnemonic.getName());
    }

    private void writeInSection(Cobol.InSection inSection) {

        writeSpace(inSection.getPrefix());
        writeMarkers(inSection.getMarkers());
        writeTree(inSection.getWord());
        writeTree(inSection.getName());
    }

    /**
     * Same shape as the other In* nodes, except the second child is a table call rather than a
     * name.
     */
    private void writeInTable(Cobol.InTable inTable) {

        writeSpace(inTable.getPrefix());
        writeMarkers(inTable.getMarkers());
        writeTree(inTable.getWord());
        writeTree(inTable.getTableCall());
    }

    /**
     * The replacing phrase is optional and trails the identifier list. An INITIALIZE with no
     * REPLACING writes just one false flag after the list.
     */
    private void writeInitialize(Cobol.Initialize initialize) {

        writeSpace(initialize.getPrefix());
        writeMarkers(initialize.getMarkers());
        writeTree(initialize.getInitialize());
        writeTreeList(initialize.getIdentifiers());
        if(output.writePresence(initialize.getInitializeReplacingPhrase())) {
            writeTree(initialize.getInitializeReplacingPhrase());
        }
    }

    private void writeInitializeReplacingBy(Cobol.InitializeReplacingBy initializeReplacingBy) {

        writeSpace(initializeReplacingBy.getPrefix());
        writeMarkers(initializeReplacingBy.getMarkers());
        writeTreeList(initializeReplacingBy.getWords());
        writeTree(initializeReplacingBy.getIdentifier());
    }

    private void writeInitializeReplacingPhrase(Cobol.InitializeReplacingPhrase initializeReplacingPhrase) {

        writeSpace(initializeReplacingPhrase.getPrefix());
        writeMarkers(initializeReplacingPhrase.getMarkers());
        writeTree(initializeReplacingPhrase.getReplacing());
        writeTreeList(initializeReplacingPhrase.getInitializeReplacingBy());
    }

    private void writeInitiate(Cobol.Initiate initiate) {

        writeSpace(initiate.getPrefix());
        writeMarkers(initiate.getMarkers());
        writeTree(initiate.getInitiate());
        writeTreeList(initiate.getReportNames());
    }

    private void writeInputOutputSection(Cobol.InputOutputSection inputOutputSection) {

        writeSpace(inputOutputSection.getPrefix());
        writeMarkers(inputOutputSection.getMarkers());
        writeTreeList(inputOutputSection.getWords());
        writeNullableTreeList(inputOutputSection.getParagraphs());
    }

    /**
     * The phrase is written with no presence flag, so every INSPECT is expected to carry one.
     */
    private void writeInspect(Cobol.Inspect inspect) {

        writeSpace(inspect.getPrefix());
        writeMarkers(inspect.getMarkers());
        writeTree(inspect.getInspect());
        writeTree(inspect.getIdentifier());
        writeTree(inspect.getPhrase());
    }

    private void writeInspectAllLeading(Cobol.InspectAllLeading inspectAllLeading) {

        writeSpace(inspectAllLeading.getPrefix());
        writeMarkers(inspectAllLeading.getMarkers());
        writeTree(inspectAllLeading.getName());
        writeNullableTreeList(inspectAllLeading.getInspections());
    }

    private void writeInspectAllLeadings(Cobol.InspectAllLeadings inspectAllLeadings) {

        writeSpace(inspectAllLeadings.getPrefix());
        writeMarkers(inspectAllLeadings.getMarkers());
        writeTree(inspectAllLeadings.getWord());
        writeTreeList(inspectAllLeadings.getLeadings());
    }

    private void writeInspectBeforeAfter(Cobol.InspectBeforeAfter inspectBeforeAfter) {

        writeSpace(inspectBeforeAfter.getPrefix());
        writeMarkers(inspectBeforeAfter.getMarkers());
        writeTreeList(inspectBeforeAfter.getWords());
        writeTree(inspectBeforeAfter.getIdentifier());
    }

    private void writeInspectBy(Cobol.InspectBy inspectBy) {

        writeSpace(inspectBy.getPrefix());
        writeMarkers(inspectBy.getMarkers());
        writeTree(inspectBy.getBy());
        writeTree(inspectBy.getIdentifier());
    }

    private void writeInspectCharacters(Cobol.InspectCharacters inspectCharacters) {

        writeSpace(inspectCharacters.getPrefix());
        writeMarkers(inspectCharacters.getMarkers());
        writeTree(inspectCharacters.getCharacter());
        writeNullableTreeList(inspectCharacters.getInspections());
    }

    /**
     * The TO part is written unconditionally, while the trailing before/after inspections use the
     * nullable list writer.
     */
    private void writeInspectConvertingPhrase(Cobol.InspectConvertingPhrase inspectConvertingPhrase) {

        writeSpace(inspectConvertingPhrase.getPrefix());
        writeMarkers(inspectConvertingPhrase.getMarkers());
        writeTree(inspectConvertingPhrase.getConverting());
        writeTree(inspectConvertingPhrase.getIdentifier());
        writeTree(inspectConvertingPhrase.getInspectTo());
        writeNullableTreeList(inspectConvertingPhrase.getInspections());
    }

    /**
     * The identifier comes before the FOR word here, matching the order of the getters called, not
     * their names.
     */
    private void writeInspectFor(Cobol.InspectFor inspectFor) {

        writeSpace(inspectFor.getPrefix());
        writeMarkers(inspectFor.getMarkers());
        writeTree(inspectFor.getIdentifier());
        writeTree(inspectFor.getWord());
        writeTreeList(inspectFor.getInspects());
    }

    private void writeInspectReplacingAllLeading(Cobol.InspectReplacingAllLeading inspectReplacingAllLeading) {

        writeSpace(inspectReplacingAllLeading.getPrefix());
        writeMarkers(inspectReplacingAllLeading.getMarkers());
        writeTree(inspectReplacingAllLeading.getIdentifier());
        writeTree(inspectReplacingAllLeading.getInspectBy());
        writeNullableTreeList(inspectReplacingAllLeading.getInspections());
    }

    private void writeInspectReplacingAllLeadings(Cobol.InspectReplacingAllLeadings inspectReplacingAllLeadings) {

        writeSpace(inspectReplacingAllLeadings.getPrefix());
        writeMarkers(inspectReplacingAllLeadings.getMarkers());
        writeTree(inspectReplacingAllLeadings.getWord());
        writeTreeList(inspectReplacingAllLeadings.getInspections());
    }

    private void writeInspectReplacingCharacters(Cobol.InspectReplacingCharacters inspectReplacingCharacters) {

        writeSpace(inspectReplacingCharacters.getPrefix());
        writeMarkers(inspectReplacingCharacters.getMarkers());
        writeTree(inspectReplacingCharacters.getWord());
        writeTree(inspectReplacingCharacters.getInspectBy());
        writeNullableTreeList(inspectReplacingCharacters.getInspections());
    }

    private void writeInspectReplacingPhrase(Cobol.InspectReplacingPhrase inspectReplacingPhrase) {

        writeSpace(inspectReplacingPhrase.getPrefix());
        writeMarkers(inspectReplacingPhrase.getMarkers());
        writeTree(inspectReplacingPhrase.getWord());
        writeTreeList(inspectReplacingPhrase.getInspections());
    }

    private void writeInspectTallyingPhrase(Cobol.InspectTallyingPhrase inspectTallyingPhrase) {

        writeSpace(inspectTallyingPhrase.getPrefix());
        writeMarkers(inspectTallyingPhrase.getMarkers());
        writeTree(inspectTallyingPhrase.getTallying());
        writeTreeList(inspectTallyingPhrase.getInspectFors());
    }

    /**
     * Both the FOR list and the replacing-phrase list use the plain list writer, one after the
     * other. The reader cannot tell where the first ends unless the list writer records its own
     * length.
     */
    private void writeInspectTallyingReplacingPhrase(Cobol.InspectTallyingReplacingPhrase inspectTallyingReplacingPhrase) {

        writeSpace(inspectTallyingReplacingPhrase.getPrefix());
        writeMarkers(inspectTallyingReplacingPhrase.getMarkers());
        writeTree(inspectTallyingReplacingPhrase.getTallying());
        writeTreeList(inspectTallyingReplacingPhrase.getInspectFors());
        writeTreeList(inspectTallyingReplacingPhrase.getReplacingPhrases());
    }

    private void writeInspectTo(Cobol.InspectTo inspectTo) {

        writeSpace(inspectTo.getPrefix());
        writeMarkers(inspectTo.getMarkers());
        writeTree(inspectTo.getTo());
        writeTree(inspectTo.getIdentifier());
    }

    /**
     * Layout: I-O-CONTROL word, dot, optional file name, optional file-name dot, clauses, then the
     * final dot. The final dot is written without a flag, so it must always be present.
     */
    private void writeIoControlParagraph(Cobol.IoControlParagraph ioControlParagraph) {

        writeSpace(ioControlParagraph.getPrefix());
        writeMarkers(ioControlParagraph.getMarkers());
        writeTree(ioControlParagraph.getIOControl());
        writeTree(ioControlParagraph.getDot());
        // File name and its dot have separate flags. Either may be absent without the other.
        if(output.writePresence(ioControlParagraph.getFileName())) {
            writeTree(ioControlParagraph.getFileName());
        }
        if(output.writePresence(ioControlParagraph.getFileNameDot())) {
            writeTree(ioControlParagraph.getFileNameDot());
        }
        writeNullableTreeList(ioControlParagraph.getClauses());
        writeTree(ioControlParagraph.getDot2());
    }

    private void writeLabelRecordsClause(Cobol.LabelRecordsClause labelRecordsClause) {

        writeSpace(labelRecordsClause.getPrefix());
        writeMarkers(labelRecordsClause.getMarkers());
        writeTreeList(labelRecordsClause.getWords());
        writeNullableTreeList(labelRecordsClause.getDataNames());
    }

    private void writeLibraryAttributeClauseFormat1(Cobol.LibraryAttributeClauseFormat1 libraryAttributeClauseFormat1) {

        writeSpace(libraryAttributeClauseFormat1.getPrefix());
        writeMarkers(libraryAttributeClauseFormat1.getMarkers());
        writeTreeList(libraryAttributeClauseFormat1.getWords());
    }

    /**
     * Three optional parts sit around the word list: function before it, parameter and title after
     * it. Each has its own flag, so absent parts still cost one flag each.
     */
    private void writeLibraryAttributeClauseFormat2(Cobol.LibraryAttributeClauseFormat2 libraryAttributeClauseFormat2) {

        writeSpace(libraryAttributeClauseFormat2.getPrefix());
        writeMarkers(libraryAttributeClauseFormat2.getMarkers());
        writeTree(libraryAttributeClauseFormat2.getAttribute());
        if(output.writePresence(libraryAttributeClauseFormat2.getLibraryAttributeFunction())) {
            writeTree(libraryAttributeClauseFormat2.getLibraryAttributeFunction());
        }
        writeTreeList(libraryAttributeClauseFormat2.getWords());
        if(output.writePresence(libraryAttributeClauseFormat2.getLibraryAttributeParameter())) {
            writeTree(libraryAttributeClauseFormat2.getLibraryAttributeParameter());
        }
        if(output.writePresence(libraryAttributeClauseFormat2.getLibraryAttributeTitle())) {
            writeTree(libraryAttributeClauseFormat2.getLibraryAttributeTitle());
        }
    }

    /**
     * The literal is written as a plain string with no presence flag, unlike the optional literal
     * in writeFigurativeConstant. The same holds for the parameter, title and FOR-clause writers
     * below.
     */
    private void writeLibraryAttributeFunction(Cobol.LibraryAttributeFunction libraryAttributeFunction) {

        writeSpace(libraryAttributeFunction.getPrefix());
        writeMarkers(libraryAttributeFunction.getMarkers());
        writeTreeList(libraryAttributeFunction.getWords());
        writeTree(libraryAttributeFunction.getLiteral());
    }

    private void writeLibraryAttributeParameter(Cobol.LibraryAttributeParameter libraryAttributeParameter) {

        writeSpace(libraryAttributeParameter.getPrefix());
        writeMarkers(libraryAttributeParameter.getMarkers());
        writeTreeList(libraryAttributeParameter.getWords());
        writeTree(libraryAttributeParameter.getLiteral());
    }

    private void writeLibraryAttributeTitle(Cobol.LibraryAttributeTitle libraryAttributeTitle) {

        writeSpace(libraryAttributeTitle.getPrefix());
        writeMarkers(libraryAttributeTitle.getMarkers());
        writeTreeList(libraryAttributeTitle.getWords());
        writeTree(libraryAttributeTitle.getLiteral());
    }

    /**
     * The export node is written unconditionally, followed by two optional clauses in fixed order:
     * attribute first, then entry procedure.
     */
    private void writeLibraryDescriptionEntryFormat1(Cobol.LibraryDescriptionEntryFormat1 libraryDescriptionEntryFormat1) {

        writeSpace(libraryDescriptionEntryFormat1.getPrefix());
        writeMarkers(libraryDescriptionEntryFormat1.getMarkers());
        writeTree(libraryDescriptionEntryFormat1.getLd());
        writeTree(libraryDescriptionEntryFormat1.getLibraryName());
        writeTree(libraryDescriptionEntryFormat1.getExport());
        if(output.writePresence(libraryDescriptionEntryFormat1.getLibraryAttributeClauseFormat1())) {
            writeTree(libraryDescriptionEntryFormat1.getLibraryAttributeClauseFormat1());
        }
        if(output.writePresence(libraryDescriptionEntryFormat1.getLibraryEntryProcedureClauseFormat1())) {
            writeTree(libraryDescriptionEntryFormat1.getLibraryEntryProcedureClauseFormat1());
        }
    }

    /**
     * Same opening as format 1, but with an LB word and GLOBAL and COMMON flags. The clause
     * formats follow last through the nullable list writer.
     */
    private void writeLibraryDescriptionEntryFormat2(Cobol.LibraryDescriptionEntryFormat2 libraryDescriptionEntryFormat2) {

        writeSpace(libraryDescriptionEntryFormat2.getPrefix());
        writeMarkers(libraryDescriptionEntryFormat2.getMarkers());
        writeTree(libraryDescriptionEntryFormat2.getLb());
        writeTree(libraryDescriptionEntryFormat2.getLibraryName());
        writeTree(libraryDescriptionEntryFormat2.getExport());
        if(output.writePresence(libraryDescriptionEntryFormat2.getLibraryIsGlobalClause())) {
            writeTree(libraryDescriptionEntryFormat2.getLibraryIsGlobalClause());
        }
        if(output.writePresence(libraryDescriptionEntryFormat2.getLibraryIsCommonClause())) {
            writeTree(libraryDescriptionEntryFormat2.getLibraryIsCommonClause());
        }
        writeNullableTreeList(libraryDescriptionEntryFormat2.getClauseFormats());
    }

    private void writeLibraryEntryProcedureClauseFormat1(Cobol.LibraryEntryProcedureClauseFormat1 libraryEntryProcedureClauseFormat1) {

        writeSpace(libraryEntryProcedureClauseFormat1.getPrefix());
        writeMarkers(libraryEntryProcedureClauseFormat1.getMarkers());
        writeTree(libraryEntryProcedureClauseFormat1.getEntryProcedure());
        writeTree(libraryEntryProcedureClauseFormat1.getProgramName());
        if(output.writePresence(libraryEntryProcedureClauseFormat1.getLibraryEntryProcedureForClause())) {
            writeTree(libraryEntryProcedureClauseFormat1.getLibraryEntryProcedureForClause());
        }
    }

    /**
     * Four optional clauses, each flagged in the order FOR, WITH, USING, GIVING. The reader has to
     * test them in that same order.
     */
    private void writeLibraryEntryProcedureClauseFormat2(Cobol.LibraryEntryProcedureClauseFormat2 libraryEntryProcedureClauseFormat2) {

        writeSpace(libraryEntryProcedureClauseFormat2.getPrefix());
        writeMarkers(libraryEntryProcedureClauseFormat2.getMarkers());
        writeTree(libraryEntryProcedureClauseFormat2.getEntryProcedure());
        writeTree(libraryEntryProcedureClauseFormat2.getProgramName());
        if(output.writePresence(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureForClause())) {
            writeTree(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureForClause());
        }
        if(output.writePresence(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureWithClause())) {
            writeTree(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureWithClause());
        }
        if(output.writePresence(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureUsingClause())) {
            writeTree(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureUsingClause());
        }
        if(output.writePresence(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureGivingClause())) {
            writeTree(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureGivingClause());
        }
    }

    private void writeLibraryEntryProcedureForClause(Cobol.LibraryEntryProcedureForClause libraryEntryProcedureForClause) {

        writeSpace(libraryEntryProcedureForClause.getPrefix());
        writeMarkers(libraryEntryProcedureForClause.getMarkers());
        writeTree(libraryEntryProcedureForClause.getWord());
        writeTree(libraryEntryProcedureForClause.getLiteral());
    }

    private void writeLibraryEntryProcedureGivingClause(Cobol.LibraryEntryProcedureGivingClause libraryEntryProcedureGivingClause) {

        writeSpace(libraryEntryProcedureGivingClause.getPrefix());
        writeMarkers(libraryEntryProcedureGivingClause.getMarkers());
        writeTree(libraryEntryProcedureGivingClause.getGiving());
        writeTree(libraryEntryProcedureGivingClause.getDataName());
    }

    private void writeLibraryEntryProcedureUsingClause(Cobol.LibraryEntryProcedureUsingClause libraryEntryProcedureUsingClause) {

        writeSpace(libraryEntryProcedureUsingClause.getPrefix());
        writeMarkers(libraryEntryProcedureUsingClause.getMarkers());
        writeTree(libraryEntryProcedureUsingClause.getUsing());
        writeTreeList(libraryEntryProcedureUsingClause.getNames());
    }

    private void writeLibraryEntryProcedureWithClause(Cobol.LibraryEntryProcedureWithClause libraryEntryProcedureWithClause) {

        writeSpace(libraryEntryProcedureWithClause.getPrefix());
        writeMarkers(libraryEntryProcedureWithClause.getMarkers());
        writeTree(libraryEntryProcedureWithClause.getWith());
        writeTreeList(libraryEntryProcedureWithClause.getNames());
    }

    private void writeLibraryIsCommonClause(Cobol.LibraryIsCommonClause libraryIsCommonClause) {

        writeSpace(libraryIsCommonClause.getPrefix());
        writeMarkers(libraryIsCommonClause.getMarkers());
        writeTreeList(libraryIsCommonClause.getWords());
    }

    private void writeLibraryIsGlobalClause(Cobol.LibraryIsGlobalClause libraryIsGlobalClause) {

        writeSpace(libraryIsGlobalClause.getPrefix());
        writeMarkers(libraryIsGlobalClause.getMarkers());
        writeTreeList(libraryIsGlobalClause.getWords());
    }

    /**
     * The line node is optional and sits between the name and the LINAGE AT list.
     */
    private void writeLinageClause(Cobol.LinageClause linageClause) {

        writeSpace(linageClause.getPrefix());
        writeMarkers(linageClause.getMarkers());
        writeTreeList(linageClause.getWords());
        writeTree(linageClause.getName());
        if(output.writePresence(linageClause.getLine())) {
            writeTree(linageClause.getLine());
        }
        writeNullableTreeList(linageClause.getLinageAt());
    }

    private void writeLinageFootingAt(Cobol.LinageFootingAt linageFootingAt) {

        writeSpace(linageFootingAt.getPrefix());
        writeMarkers(linageFootingAt.getMarkers());
        writeTreeList(linageFootingAt.getWords());
        writeTree(linageFootingAt.getName());
    }

    private void writeLinageLinesAtBottom(Cobol.LinageLinesAtBottom linageBottom) {

        writeSpace(linageBottom.getPrefix());
        writeMarkers(linageBottom.getMarkers());
        writeTreeList(linageBottom.getWords());
        writeTree(linageBottom.getName());
    }

    private void writeLinageLinesAtTop(Cobol.LinageLinesAtTop linageLinesAtTop) {

        writeSpace(linageLinesAtTop.getPrefix());
        writeMarkers(linageLinesAtTop.getMarkers());
        writeTreeList(linageLinesAtTop.getWords());
        writeTree(linageLinesAtTop.getName());
    }

    private void writeLinkageSection(Cobol.LinkageSection linkageSection) {

        writeSpace(linkageSection.getPrefix());
        writeMarkers(linkageSection.getMarkers());
        writeTreeList(linkageSection.getWords());
        writeTree(linkageSection.getDot());
        writeNullableTreeList(linkageSection.getDataDescriptions());
    }

    /**
     * Three separate optional parts follow the first dot: local data, local name and a second dot.
     * The data-description list after them uses the plain list writer.
     */
    private void writeLocalStorageSection(Cobol.LocalStorageSection localStorageSection) {

        writeSpace(localStorageSection.getPrefix());
        writeMarkers(localStorageSection.getMarkers());
        writeTreeList(localStorageSection.getWords());
        writeTree(localStorageSection.getDot());
        if(output.writePresence(localStorageSection.getLocalData())) {
            writeTree(localStorageSection.getLocalData());
        }
        if(output.writePresence(localStorageSection.getLocalName())) {
            writeTree(localStorageSection.getLocalName());
        }
        if(output.writePresence(localStorageSection.getDot2())) {
            writeTree(localStorageSection.getDot2());
        }
        writeTreeList(localStorageSection.getDataDescriptions());
    }

    /**
     * The optional parts are interleaved with lists: key clauses, collating flag, USING list,
     * output procedure flag, then GIVING list. Moving a flagged block across a list breaks the
     * layout.
     */
    private void writeMerge(Cobol.Merge merge) {

        writeSpace(merge.getPrefix());
        writeMarkers(merge.getMarkers());
        writeTree(merge.getWord());
        writeTree(merge.getFileName());
        writeTreeList(merge.getMergeOnKeyClause());
        if(output.writePresence(merge.getMergeCollatingSequencePhrase())) {
            writeTree(merge.getMergeCollatingSequencePhrase());
        }
        writeTreeList(merge.getMergeUsing());
        if(output.writePresence(merge.getMergeOutputProcedurePhrase())) {
            writeTree(merge.getMergeOutputProcedurePhrase());
        }
        writeTreeList(merge.getMergeGivingPhrase());
    }

    /**
     * Serializes each Cobol tree node as a fixed sequence of fields: prefix space, markers, then the
     * node's children in a per-type order. The reader must consume fields in exactly this order, so
     * reordering, adding or removing a write here changes the stream format.
     */

    /**
     * Optional children are guarded by output.writePresence, so a node's stream layout depends on which of
     * its optional fields are present. Both trailing collating fields may be absent, and each is
     * checked on its own.
     */
    private void writeMergeCollatingSequencePhrase(Cobol.MergeCollatingSequencePhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getName());
        if(output.writePresence(t.getMergeCollatingAlphanumeric())) {
            writeTree(t.getMergeCollatingAlphanumeric());
        }
        if(output.writePresence(t.getMergeCollatingNational())) {
            writeTree(t.getMergeCollatingNational());
        }
    }

    private void writeMergeGiving(Cobol.MergeGiving t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getName());
        // Uses the nullable list writer, unlike the required lists elsewhere, so a missing word
        // list is accepted here.
        writeNullableTreeList(t.getWords());
    }

    private void writeMergeGivingPhrase(Cobol.MergeGivingPhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTreeList(t.getMergeGiving());
    }

    private void writeMergeOnKeyClause(Cobol.MergeOnKeyClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getQualifiedDataName());
    }

    private void writeMergeOutputProcedurePhrase(Cobol.MergeOutputProcedurePhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getProcedureName());
        // The THROUGH part is optional and comes last, after the procedure name, which is always
        // written.
        if(output.writePresence(t.getMergeOutputThrough())) {
            writeTree(t.getMergeOutputThrough());
        }
    }

    private void writeMergeOutputThrough(Cobol.MergeOutputThrough t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getProcedureName());
    }

    private void writeMergeUsing(Cobol.MergeUsing t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTreeList(t.getFileNames());
    }

    private void writeMergeable(Cobol.Mergeable t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getName());
    }

    private void writeMessageCountClause(Cobol.MessageCountClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDataDescName());
    }

    private void writeMessageDateClause(Cobol.MessageDateClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDataDescName());
    }

    private void writeMessageTimeClause(Cobol.MessageTimeClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDataDescName());
    }

    /**
     * Fields go out in source order: the verb word, the sending area, the TO word, then the
     * receiving identifiers.
     */
    private void writeMoveCorrespondingToStatement(Cobol.MoveCorrespondingToStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getMoveCorrespondingToSendingArea());
        writeTree(t.getTo());
        writeTreeList(t.getIdentifiers());
    }

    private void writeMoveStatement(Cobol.MoveStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getMoveToStatement());
    }

    private void writeMoveToStatement(Cobol.MoveToStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getFrom());
        writeTree(t.getTo());
        writeTreeList(t.getNames());
    }

    private void writeMultDiv(Cobol.MultDiv t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getPowers());
    }

    /**
     * Powers is always written first; the trailing MultDivs list is nullable, so a lone Powers
     * operand with no following operators is allowed.
     */
    private void writeMultDivs(Cobol.MultDivs t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getPowers());
        writeNullableTreeList(t.getMultDivs());
    }

    private void writeMultipleFileClause(Cobol.MultipleFileClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getFilePositions());
    }

    /**
     * Position and integer literal are each checked separately, so either, both or neither may
     * follow the file name.
     */
    private void writeMultipleFilePosition(Cobol.MultipleFilePosition t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getFileName());
        if(output.writePresence(t.getPosition())) {
            writeTree(t.getPosition());
        }
        if(output.writePresence(t.getIntegerLiteral())) {
            writeTree(t.getIntegerLiteral());
        }
    }

    /**
     * Three optional trailing phrases follow the required operands, each with its own presence
     * check. Their relative order (ON SIZE ERROR, NOT ON SIZE ERROR, END-MULTIPLY) is part of the
     * format.
     */
    private void writeMultiply(Cobol.Multiply t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getMultiplicand());
        writeTree(t.getBy());
        writeTree(t.getMultiply());
        if(output.writePresence(t.getOnSizeErrorPhrase())) {
            writeTree(t.getOnSizeErrorPhrase());
        }
        if(output.writePresence(t.getNotOnSizeErrorPhrase())) {
            writeTree(t.getNotOnSizeErrorPhrase());
        }
        if(output.writePresence(t.getEndMultiply())) {
            writeTree(t.getEndMultiply());
        }
    }

    private void writeMultiplyGiving(Cobol.MultiplyGiving t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getOperand());
        writeTree(t.getGiving());
        writeTreeList(t.getResult());
    }

    private void writeMultiplyRegular(Cobol.MultiplyRegular t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getOperand());
    }

    private void writeNextSentence(Cobol.NextSentence t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeObjectComputer(Cobol.ObjectComputer t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        if(output.writePresence(t.getComputer())) {
            writeTree(t.getComputer());
        }
    }

    /**
     * Dot is written unconditionally here, so this node expects a terminating dot to be present.
     */
    private void writeObjectComputerDefinition(Cobol.ObjectComputerDefinition t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getComputerName());
        writeTreeList(t.getSpecifications());
        writeTree(t.getDot());
    }

    private void writeOdtClause(Cobol.OdtClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getMnemonicName());
    }

    private void writeOpen(Cobol.Open t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTreeList(t.getOpen());
    }

    private void writeOpenIOExtendStatement(Cobol.OpenIOExtendStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTreeList(t.getFileNames());
    }

    private void writeOpenInputOutputStatement(Cobol.OpenInputOutputStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTreeList(t.getOpenInput());
    }

    private void writeOpenable(Cobol.Openable t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getFileName());
        writeNullableTreeList(t.getWords());
    }

    private void writeOrganizationClause(Cobol.OrganizationClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writePaddingCharacterClause(Cobol.PaddingCharacterClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getName());
    }

    /**
     * A paragraph's dot and altered GO TO are each optional, and the sentence list may be null.
     * This covers a paragraph name with no body.
     */
    private void writeParagraph(Cobol.Paragraph t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getParagraphName());
        if(output.writePresence(t.getDot())) {
            writeTree(t.getDot());
        }
        if(output.writePresence(t.getAlteredGoTo())) {
            writeTree(t.getAlteredGoTo());
        }
        writeNullableTreeList(t.getSentences());
    }

    private void writeParagraphs(Cobol.Paragraphs t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getSentences());
        writeTreeList(t.getParagraphs());
    }

    private void writeParenthesized(Cobol.Parenthesized t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getLeftParen());
        writeTreeList(t.getContents());
        writeTree(t.getRightParen());
    }

    private void writePasswordClause(Cobol.PasswordClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDataName());
    }

    private void writePerform(Cobol.Perform t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getStatement());
    }

    /**
     * The perform type comes before the inline statements when present. The closing word is
     * written last and unconditionally.
     */
    private void writePerformInlineStatement(Cobol.PerformInlineStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        if(output.writePresence(t.getPerformType())) {
            writeTree(t.getPerformType());
        }
        writeTreeList(t.getStatements());
        writeTree(t.getWord());
    }

    /**
     * Everything after the procedure name is optional. The THROUGH word and the through procedure
     * are checked separately, so neither implies the other in the stream.
     */
    private void writePerformProcedureStatement(Cobol.PerformProcedureStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getProcedureName());
        if(output.writePresence(t.getWord())) {
            writeTree(t.getWord());
        }
        if(output.writePresence(t.getThroughProcedure())) {
            writeTree(t.getThroughProcedure());
        }
        if(output.writePresence(t.getPerformType())) {
            writeTree(t.getPerformType());
        }
    }

    private void writePerformTestClause(Cobol.PerformTestClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writePerformTimes(Cobol.PerformTimes t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getValue());
        writeTree(t.getWord());
    }

    /**
     * An optional TEST clause precedes the UNTIL word and its condition.
     */
    private void writePerformUntil(Cobol.PerformUntil t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        if(output.writePresence(t.getPerformTestClause())) {
            writeTree(t.getPerformTestClause());
        }
        writeTree(t.getWord());
        writeTree(t.getCondition());
    }

    private void writePerformVarying(Cobol.PerformVarying t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getCobols());
    }

    private void writePerformVaryingClause(Cobol.PerformVaryingClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getPerformVaryingPhrase());
        writeTreeList(t.getPerformAfter());
    }

    private void writePerformVaryingPhrase(Cobol.PerformVaryingPhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getName());
        writeTree(t.getFrom());
        writeTree(t.getBy());
        writeTree(t.getUntil());
    }

    private void writePerformable(Cobol.Performable t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getExpression());
    }

    private void writePicture(Cobol.Picture t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        if(output.writePresence(t.getParenthesized())) {
            writeTree(t.getParenthesized());
        }
    }

    private void writePictureString(Cobol.PictureString t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getPictures());
    }

    private void writePlusMinus(Cobol.PlusMinus t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getMultDivs());
    }

    /**
     * The leading power operator is optional, and the expression after it is always written.
     */
    private void writePower(Cobol.Power t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        if(output.writePresence(t.getPower())) {
            writeTree(t.getPower());
        }
        writeTree(t.getExpression());
    }

    /**
     * The sign character is written unconditionally, and the trailing list of further powers is
     * nullable.
     */
    private void writePowers(Cobol.Powers t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getPlusMinusChar());
        writeTree(t.getExpression());
        writeNullableTreeList(t.getPowers());
    }

    /**
     * The two dots are distinct fields (getDot, getDot2), written after the section header and
     * after the USE statement respectively.
     */
    private void writeProcedureDeclarative(Cobol.ProcedureDeclarative t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getProcedureSectionHeader());
        writeTree(t.getDot());
        writeTree(t.getUseStatement());
        writeTree(t.getDot2());
        writeTree(t.getParagraphs());
    }

    /**
     * Opening keyword, dot, the declarative entries, the END DECLARATIVES words, then the final
     * dot. Both lists are written with the non-nullable list writer.
     */
    private void writeProcedureDeclaratives(Cobol.ProcedureDeclaratives t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDeclaratives());
        writeTree(t.getDot());
        writeTreeList(t.getProcedureDeclarative());
        writeTreeList(t.getEndDeclaratives());
        writeTree(t.getDot2());
    }

    /**
     * The USING and GIVING clauses are optional, and each is checked before the dot. The
     * declaratives are optional and come after the dot; the body is always written last.
     */
    private void writeProcedureDivision(Cobol.ProcedureDivision t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        if(output.writePresence(t.getProcedureDivisionUsingClause())) {
            writeTree(t.getProcedureDivisionUsingClause());
        }
        if(output.writePresence(t.getProcedureDivisionGivingClause())) {
            writeTree(t.getProcedureDivisionGivingClause());
        }
        writeTree(t.getDot());
        if(output.writePresence(t.getProcedureDeclaratives())) {
            writeTree(t.getProcedureDeclaratives());
        }
        writeTree(t.getBody());
    }

    /**
     * Paragraphs are always written, while the section list may be null, which covers a procedure
     * division without sections.
     */
    private void writeProcedureDivisionBody(Cobol.ProcedureDivisionBody t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getParagraphs());
        writeNullableTreeList(t.getProcedureSection());
    }

    /**
     * The leading BY REFERENCE word is optional, and the reference itself is required.
     */
    private void writeProcedureDivisionByReference(Cobol.ProcedureDivisionByReference t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        if(output.writePresence(t.getWord())) {
            writeTree(t.getWord());
        }
        writeTree(t.getReference());
    }

    /**
     * This phrase's word list may be null, but the reference list is required.
     */
    private void writeProcedureDivisionByReferencePhrase(Cobol.ProcedureDivisionByReferencePhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeNullableTreeList(t.getWords());
        writeTreeList(t.getProcedureDivisionByReference());
    }

    private void writeProcedureDivisionByValuePhrase(Cobol.ProcedureDivisionByValuePhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getPhrases());
    }

    private void writeProcedureDivisionGivingClause(Cobol.ProcedureDivisionGivingClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getDataName());
    }

    private void writeProcedureDivisionUsingClause(Cobol.ProcedureDivisionUsingClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTreeList(t.getProcedureDivisionUsingParameter());
    }

    /**
     * IN/OF and the section name are checked separately, so a paragraph name may appear with or
     * without qualification.
     */
    private void writeProcedureName(Cobol.ProcedureName t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getParagraphName());
        if(output.writePresence(t.getInSection())) {
            writeTree(t.getInSection());
        }
        if(output.writePresence(t.getSectionName())) {
            writeTree(t.getSectionName());
        }
    }

    private void writeProcedureSection(Cobol.ProcedureSection t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getProcedureSectionHeader());
        writeTree(t.getDot());
        writeTree(t.getParagraphs());
    }

    private void writeProcedureSectionHeader(Cobol.ProcedureSectionHeader t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getSectionName());
        writeTree(t.getSection());
        writeTree(t.getIdentifier());
    }

    /**
     * The first dot and the program name are required. Attributes may be null, and the second dot
     * and the comment entry are each optional trailing fields.
     */
    private void writeProgramIdParagraph(Cobol.ProgramIdParagraph t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getProgramId());
        writeTree(t.getDot());
        writeTree(t.getProgramName());
        writeNullableTreeList(t.getProgramAttributes());
        if(output.writePresence(t.getDot2())) {
            writeTree(t.getDot2());
        }
        if(output.writePresence(t.getCommentEntry())) {
            writeTree(t.getCommentEntry());
        }
    }

    private void writeProgramLibrarySection(Cobol.ProgramLibrarySection t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeNullableTreeList(t.getLibraryDescriptionEntries());
    }

    /**
     * Only the identification division is required. The environment, data and procedure divisions
     * are each optional, in their source order. Nested program units may be null, and the END
     * PROGRAM marker is optional and comes last.
     */
    private void writeProgramUnit(Cobol.ProgramUnit t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getCompilerOptions());
        writeTree(t.getIdentificationDivision());
        if(output.writePresence(t.getEnvironmentDivision())) {
            writeTree(t.getEnvironmentDivision());
        }
        if(output.writePresence(t.getDataDivision())) {
            writeTree(t.getDataDivision());
        }
        if(output.writePresence(t.getProcedureDivision())) {
            writeTree(t.getProcedureDivision());
        }
        writeNullableTreeList(t.getProgramUnits());
        if(output.writePresence(t.getEndProgram())) {
            writeTree(t.getEndProgram());
        }
    }

    private void writePurge(Cobol.Purge t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getPurge());
        writeTreeList(t.getNames());
    }

    private void writeQualifiedDataName(Cobol.QualifiedDataName t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDataName());
    }

    /**
     * The qualifier list may be null and the IN file part is optional, so a bare name is a valid
     * encoding.
     */
    private void writeQualifiedDataNameFormat1(Cobol.QualifiedDataNameFormat1 t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getName());
        writeNullableTreeList(t.getQualifiedInData());
        if(output.writePresence(t.getInFile())) {
            writeTree(t.getInFile());
        }
    }

    /**
     * Unlike ProcedureName, the section qualifier is written unconditionally here.
     */
    private void writeQualifiedDataNameFormat2(Cobol.QualifiedDataNameFormat2 t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getParagraphName());
        writeTree(t.getInSection());
    }

    /**
     * Writes OpenRewrite LST trees in the v3 serialization format.
     */

    // ========================= COBOL-specific node write methods =========================

    private void writeQualifiedDataNameFormat3(Cobol.QualifiedDataNameFormat3 n) {
        // Prefix whitespace comes first so that whitespace before the node round-trips byte for
        // byte when the tree is printed again.
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getTextName());
        writeTree(n.getInLibrary());
    }

    /**
     * Same layout as format 3 but with the linage counter as the first child; the two formats
     * differ only in which getters are written, not in field count.
     */
    private void writeQualifiedDataNameFormat4(Cobol.QualifiedDataNameFormat4 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getLinageCounter());
        writeTree(n.getInFile());
    }

    private void writeQualifiedInData(Cobol.QualifiedInData n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getIn());
    }

    private void writeRead(Cobol.Read n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getWord());
        writeTree(n.getFileName());
        // The next-record words are written as a list, so an empty list still produces a list
        // entry in the stream rather than being skipped like the optional fields below.
        writeTreeList(n.getNextRecord());
        // Each optional child costs a presence check here, so a reader must skip exactly the same
        // fields: the order of these checks is part of the wire format and cannot be changed on
        // one side alone.
        if (output.writePresence(n.getReadInto())) writeTree(n.getReadInto());
        if (output.writePresence(n.getReadWith())) writeTree(n.getReadWith());
        if (output.writePresence(n.getReadKey())) writeTree(n.getReadKey());
        if (output.writePresence(n.getInvalidKeyPhrase())) writeTree(n.getInvalidKeyPhrase());
        if (output.writePresence(n.getNotInvalidKeyPhrase())) writeTree(n.getNotInvalidKeyPhrase());
        if (output.writePresence(n.getAtEndPhrase())) writeTree(n.getAtEndPhrase());
        if (output.writePresence(n.getNotAtEndPhrase())) writeTree(n.getNotAtEndPhrase());
        // End-read is written without a presence check, so it is treated as always part of the
        // stream even where the optional phrases before it were skipped.
        writeTree(n.getEndRead());
    }

    private void writeReadInto(Cobol.ReadInto n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getWord());
        writeTree(n.getIdentifier());
    }

    private void writeReadKey(Cobol.ReadKey n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getQualifiedDataName());
    }

    private void writeReadWith(Cobol.ReadWith n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReceivable(Cobol.Receivable n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getValue());
    }

    private void writeReceive(Cobol.Receive n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getReceive());
        writeTree(n.getFromOrInto());
        // The exception clauses are the only optional parts of a receive; the receive keyword,
        // source and end keyword are written unconditionally.
        if (output.writePresence(n.getOnExceptionClause())) writeTree(n.getOnExceptionClause());
        if (output.writePresence(n.getNotOnExceptionClause())) writeTree(n.getNotOnExceptionClause());
        writeTree(n.getEndReceive());
    }

    private void writeReceiveFrom(Cobol.ReceiveFrom n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        // A receive-from ends with an optional data name, so a reader must decide on presence
        // after reading the word list.
        if (output.writePresence(n.getDataName())) writeTree(n.getDataName());
    }

    private void writeReceiveFromStatement(Cobol.ReceiveFromStatement n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getDataName());
        writeTree(n.getFrom());
        writeTree(n.getReceiveFrom());
        writeTreeList(n.getBeforeWithThreadSizeStatus());
    }

    private void writeReceiveIntoStatement(Cobol.ReceiveIntoStatement n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getCdName());
        writeTreeList(n.getWords());
        writeTree(n.getIdentifier());
        // At most the no-data and with-data phrases are each guarded separately; both absent, one
        // present, or both present all produce distinct streams.
        if (output.writePresence(n.getReceiveNoData())) writeTree(n.getReceiveNoData());
        if (output.writePresence(n.getReceiveWithData())) writeTree(n.getReceiveWithData());
    }

    private void writeReceiveWith(Cobol.ReceiveWith n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeRecordContainsClause(Cobol.RecordContainsClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getRecord());
        writeTree(n.getClause());
    }

    /**
     * Contains and characters are optional noise words around the one required integer literal.
     */
    private void writeRecordContainsClauseFormat1(Cobol.RecordContainsClauseFormat1 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        if (output.writePresence(n.getContains())) writeTree(n.getContains());
        writeTree(n.getIntegerLiteral());
        if (output.writePresence(n.getCharacters())) writeTree(n.getCharacters());
    }

    private void writeRecordContainsClauseFormat2(Cobol.RecordContainsClauseFormat2 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTreeList(n.getFromClause());
        writeTreeList(n.getQualifiedDataName());
    }

    /**
     * Same as format 1 plus a required to-part between the literal and the optional characters
     * word, so the literal is the lower bound and the to-part holds the upper bound.
     */
    private void writeRecordContainsClauseFormat3(Cobol.RecordContainsClauseFormat3 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        if (output.writePresence(n.getContains())) writeTree(n.getContains());
        writeTree(n.getIntegerLiteral());
        writeTree(n.getRecordContainsTo());
        if (output.writePresence(n.getCharacters())) writeTree(n.getCharacters());
    }

    private void writeRecordContainsTo(Cobol.RecordContainsTo n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getTo());
        writeTree(n.getIntegerLiteral());
    }

    private void writeRecordDelimiterClause(Cobol.RecordDelimiterClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        if (output.writePresence(n.getName())) writeTree(n.getName());
    }

    private void writeRecordKeyClause(Cobol.RecordKeyClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getRecordWords());
        writeTree(n.getQualifiedDataName());
        if (output.writePresence(n.getPasswordClause())) writeTree(n.getPasswordClause());
        writeTreeList(n.getDuplicates());
    }

    private void writeRecordingModeClause(Cobol.RecordingModeClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getMode());
    }

    /**
     * Only the length is optional; parentheses and colon are always written so substring syntax
     * like (start:) can still be reproduced.
     */
    private void writeReferenceModifier(Cobol.ReferenceModifier n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getLeftParen());
        writeTree(n.getCharacterPosition());
        writeTree(n.getColon());
        if (output.writePresence(n.getLength())) writeTree(n.getLength());
        writeTree(n.getRightParen());
    }

    /**
     * Operand order A then B matters: swapping them would reverse the comparison when the tree is
     * read back.
     */
    private void writeRelationArithmeticComparison(Cobol.RelationArithmeticComparison n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getArithmeticExpressionA());
        writeTree(n.getRelationalOperator());
        writeTree(n.getArithmeticExpressionB());
    }

    private void writeRelationCombinedComparison(Cobol.RelationCombinedComparison n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getArithmeticExpression());
        writeTree(n.getRelationalOperator());
        writeTree(n.getCombinedCondition());
    }

    private void writeRelationCombinedCondition(Cobol.RelationCombinedCondition n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getRelationalArithmeticExpressions());
    }

    private void writeRelationSignCondition(Cobol.RelationSignCondition n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getArithmeticExpression());
        writeTreeList(n.getWords());
    }

    private void writeRelationalOperator(Cobol.RelationalOperator n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeRelativeKeyClause(Cobol.RelativeKeyClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getQualifiedDataName());
    }

    private void writeRelease(Cobol.Release n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getRelease());
        writeTree(n.getRecordName());
        // From and its qualified data name are checked independently, so one may be present
        // without the other.
        if (output.writePresence(n.getFrom())) writeTree(n.getFrom());
        if (output.writePresence(n.getQualifiedDataName())) writeTree(n.getQualifiedDataName());
    }

    private void writeReportClause(Cobol.ReportClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTreeList(n.getReportName());
    }

    private void writeReportDescription(Cobol.ReportDescription n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getReportDescriptionEntry());
        writeTreeList(n.getGroupDescriptionEntries());
    }

    /**
     * The six report description clauses are each optional and written in a fixed order; the
     * trailing dot is always written.
     */
    private void writeReportDescriptionEntry(Cobol.ReportDescriptionEntry n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getRd());
        writeTree(n.getQualifiedDataName());
        if (output.writePresence(n.getReportDescriptionGlobalClause())) writeTree(n.getReportDescriptionGlobalClause());
        if (output.writePresence(n.getReportDescriptionPageLimitClause())) writeTree(n.getReportDescriptionPageLimitClause());
        if (output.writePresence(n.getReportDescriptionHeadingClause())) writeTree(n.getReportDescriptionHeadingClause());
        if (output.writePresence(n.getReportDescriptionFirstDetailClause())) writeTree(n.getReportDescriptionFirstDetailClause());
        if (output.writePresence(n.getReportDescriptionLastDetailClause())) writeTree(n.getReportDescriptionLastDetailClause());
        if (output.writePresence(n.getReportDescriptionFootingClause())) writeTree(n.getReportDescriptionFootingClause());
        writeTree(n.getDot());
    }

    private void writeReportDescriptionFirstDetailClause(Cobol.ReportDescriptionFirstDetailClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getDataName());
    }

    private void writeReportDescriptionFootingClause(Cobol.ReportDescriptionFootingClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getWord());
        writeTree(n.getDataName());
    }

    private void writeReportDescriptionGlobalClause(Cobol.ReportDescriptionGlobalClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportDescriptionHeadingClause(Cobol.ReportDescriptionHeadingClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getWord());
        writeTree(n.getDataName());
    }

    private void writeReportDescriptionLastDetailClause(Cobol.ReportDescriptionLastDetailClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getDataName());
    }

    private void writeReportDescriptionPageLimitClause(Cobol.ReportDescriptionPageLimitClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getFirstWords());
        writeTree(n.getIntegerLiteral());
        // The second word group is a single optional tree, not a list, unlike the first words
        // written above.
        if (output.writePresence(n.getSecondWords())) writeTree(n.getSecondWords());
    }

    private void writeReportGroupBlankWhenZeroClause(Cobol.ReportGroupBlankWhenZeroClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupColumnNumberClause(Cobol.ReportGroupColumnNumberClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getDataName());
    }

    /**
     * Line number, next group and usage clauses are optional, but the type clause is written
     * unconditionally because this entry format always has one.
     */
    private void writeReportGroupDescriptionEntryFormat1(Cobol.ReportGroupDescriptionEntryFormat1 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getIntegerLiteral());
        writeTree(n.getDataName());
        if (output.writePresence(n.getGroupLineNumberClause())) writeTree(n.getGroupLineNumberClause());
        if (output.writePresence(n.getGroupNextGroupClause())) writeTree(n.getGroupNextGroupClause());
        writeTree(n.getGroupTypeClause());
        if (output.writePresence(n.getGroupUsageClause())) writeTree(n.getGroupUsageClause());
        writeTree(n.getDot());
    }

    /**
     * Here the usage clause is required and the data name optional, the reverse of format 1's
     * shape for the same leading literal.
     */
    private void writeReportGroupDescriptionEntryFormat2(Cobol.ReportGroupDescriptionEntryFormat2 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getIntegerLiteral());
        if (output.writePresence(n.getDataName())) writeTree(n.getDataName());
        if (output.writePresence(n.getReportGroupLineNumberClause())) writeTree(n.getReportGroupLineNumberClause());
        writeTree(n.getGroupUsageClause());
        writeTree(n.getDot());
    }

    /**
     * Clauses go through the nullable list writer, so a null list and an empty list are kept
     * distinct in the stream.
     */
    private void writeReportGroupDescriptionEntryFormat3(Cobol.ReportGroupDescriptionEntryFormat3 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getIntegerLiteral());
        if (output.writePresence(n.getDataName())) writeTree(n.getDataName());
        writeNullableTreeList(n.getClauses());
        writeTree(n.getDot());
    }

    private void writeReportGroupIndicateClause(Cobol.ReportGroupIndicateClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupJustifiedClause(Cobol.ReportGroupJustifiedClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupLineNumberClause(Cobol.ReportGroupLineNumberClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getClause());
    }

    /**
     * The integer literal is written before the words, following the node's child order.
     */
    private void writeReportGroupLineNumberNextPage(Cobol.ReportGroupLineNumberNextPage n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getIntegerLiteral());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupLineNumberPlus(Cobol.ReportGroupLineNumberPlus n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getPlus());
        writeTree(n.getIntegerLiteral());
    }

    private void writeReportGroupNextGroupClause(Cobol.ReportGroupNextGroupClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getClause());
    }

    private void writeReportGroupNextGroupNextPage(Cobol.ReportGroupNextGroupNextPage n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getNextPage());
    }

    private void writeReportGroupNextGroupPlus(Cobol.ReportGroupNextGroupPlus n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getPlus());
        writeTree(n.getIntegerLiteral());
    }

    private void writeReportGroupPictureClause(Cobol.ReportGroupPictureClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getPictureString());
    }

    private void writeReportGroupResetClause(Cobol.ReportGroupResetClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        if (output.writePresence(n.getDataName())) writeTree(n.getDataName());
    }

    private void writeReportGroupSignClause(Cobol.ReportGroupSignClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupSourceClause(Cobol.ReportGroupSourceClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getIdentifier());
    }

    /**
     * The sum clause writes a single mixed list of children, so its element types are decided per
     * element rather than by position.
     */
    private void writeReportGroupSumClause(Cobol.ReportGroupSumClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getCobols());
    }

    private void writeReportGroupTypeClause(Cobol.ReportGroupTypeClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getType());
    }

    /**
     * Control footing and control heading share one layout: a word list followed by an optional
     * data name.
     */
    private void writeReportGroupTypeControlFooting(Cobol.ReportGroupTypeControlFooting n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        if (output.writePresence(n.getDataName())) writeTree(n.getDataName());
    }

    private void writeReportGroupTypeControlHeading(Cobol.ReportGroupTypeControlHeading n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        if (output.writePresence(n.getDataName())) writeTree(n.getDataName());
    }

    private void writeReportGroupTypeDetail(Cobol.ReportGroupTypeDetail n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupTypePageFooting(Cobol.ReportGroupTypePageFooting n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupTypePageHeading(Cobol.ReportGroupTypePageHeading n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupTypeReportFooting(Cobol.ReportGroupTypeReportFooting n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupTypeReportHeading(Cobol.ReportGroupTypeReportHeading n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupUsageClause(Cobol.ReportGroupUsageClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    /**
     * Serializes Cobol LST nodes into TreeOutput. Each write method emits its node's fields in a fixed
     * order, so the reading side must consume fields in exactly the same sequence. Reordering, adding
     * or removing a field here without the matching change on the read side shifts every later value
     * in the stream.
     */

    /**
     * Order is prefix, markers, words, then literal. The literal is written with writeTree
     * unconditionally, so it is treated as a required child here.
     */
    private void writeReportGroupValueClause(Cobol.ReportGroupValueClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getLiteral());
    }

    private void writeReportName(Cobol.ReportName tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getQualifiedDataName());
    }

    private void writeReportSection(Cobol.ReportSection tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTreeList(tree.getDescriptions());
    }

    private void writeRerunClause(Cobol.RerunClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getRerun());
        // writePresence both records whether the optional field exists and returns that answer, so
        // the child is written only when the flag says it is present. A reader that sees a false
        // flag must skip the child entirely.
        if (output.writePresence(tree.getOn())) {
            writeTree(tree.getOn());
        }
        if (output.writePresence(tree.getName())) {
            writeTree(tree.getName());
        }
        // The every and action children are written without a presence flag, unlike on and name
        // above, so both must be non-null whenever this clause is serialized.
        writeTree(tree.getEvery());
        writeTree(tree.getAction());
    }

    private void writeRerunEveryClock(Cobol.RerunEveryClock tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getIntegerLiteral());
        // The clock-units child is optional, so a bare integer literal serializes as the literal
        // followed by a single absent flag.
        if (output.writePresence(tree.getClockUnits())) {
            writeTree(tree.getClockUnits());
        }
    }

    private void writeRerunEveryOf(Cobol.RerunEveryOf tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getRecords());
        writeTree(tree.getFileName());
    }

    private void writeRerunEveryRecords(Cobol.RerunEveryRecords tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getIntegerLiteral());
        writeTree(tree.getRecords());
    }

    private void writeReserveClause(Cobol.ReserveClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeReserveNetworkClause(Cobol.ReserveNetworkClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    /**
     * Of the optional-looking phrases, only the at-end phrase is written without a presence flag.
     * Record, into, not-at-end and end-return each carry their own flag, written in this order.
     */
    private void writeReturn(Cobol.Return tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
        writeTree(tree.getFileName());
        if (output.writePresence(tree.getRecord())) {
            writeTree(tree.getRecord());
        }
        if (output.writePresence(tree.getInto())) {
            writeTree(tree.getInto());
        }
        // No presence flag precedes this child, so a reader always expects an at-end phrase at
        // this point in the stream.
        writeTree(tree.getAtEndPhrase());
        if (output.writePresence(tree.getNotAtEndPhrase())) {
            writeTree(tree.getNotAtEndPhrase());
        }
        if (output.writePresence(tree.getEndReturn())) {
            writeTree(tree.getEndReturn());
        }
    }

    private void writeReturnInto(Cobol.ReturnInto tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getInto());
        writeTree(tree.getQualifiedDataName());
    }

    /**
     * Four optional children follow the record name, each preceded by its own presence flag. A
     * Rewrite with none of them adds four absent flags after the record name.
     */
    private void writeRewrite(Cobol.Rewrite tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getRewrite());
        writeTree(tree.getRecordName());
        if (output.writePresence(tree.getRewriteFrom())) {
            writeTree(tree.getRewriteFrom());
        }
        if (output.writePresence(tree.getInvalidKeyPhrase())) {
            writeTree(tree.getInvalidKeyPhrase());
        }
        if (output.writePresence(tree.getNotInvalidKeyPhrase())) {
            writeTree(tree.getNotInvalidKeyPhrase());
        }
        if (output.writePresence(tree.getEndRewrite())) {
            writeTree(tree.getEndRewrite());
        }
    }

    private void writeRewriteFrom(Cobol.RewriteFrom tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getFrom());
        writeTree(tree.getIdentifier());
    }

    private void writeRoundable(Cobol.Roundable tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getIdentifier());
        // The rounded keyword is optional. An absent flag means the identifier is written without
        // rounding.
        if (output.writePresence(tree.getRounded())) {
            writeTree(tree.getRounded());
        }
    }

    private void writeSameClause(Cobol.SameClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTreeList(tree.getFileNames());
    }

    private void writeScreenDescriptionAutoClause(Cobol.ScreenDescriptionAutoClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getAuto());
    }

    private void writeScreenDescriptionBackgroundColorClause(Cobol.ScreenDescriptionBackgroundColorClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getBackground());
        writeTree(tree.getIs());
        writeTree(tree.getValue());
    }

    private void writeScreenDescriptionBellClause(Cobol.ScreenDescriptionBellClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getBell());
    }

    private void writeScreenDescriptionBlankClause(Cobol.ScreenDescriptionBlankClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeScreenDescriptionBlankWhenZeroClause(Cobol.ScreenDescriptionBlankWhenZeroClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeScreenDescriptionBlinkClause(Cobol.ScreenDescriptionBlinkClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getBlink());
    }

    private void writeScreenDescriptionColumnClause(Cobol.ScreenDescriptionColumnClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getValue());
    }

    private void writeScreenDescriptionControlClause(Cobol.ScreenDescriptionControlClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getValue());
    }

    /**
     * The name is flagged as optional, but the clause list and the terminating dot are always
     * written. An entry with no clauses still emits an empty list before the dot.
     */
    private void writeScreenDescriptionEntry(Cobol.ScreenDescriptionEntry tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
        if (output.writePresence(tree.getName())) {
            writeTree(tree.getName());
        }
        // The clause list sits between the optional name and the dot, so the reader must resolve
        // the name flag before it reads the list.
        writeTreeList(tree.getClauses());
        writeTree(tree.getDot());
    }

    private void writeScreenDescriptionEraseClause(Cobol.ScreenDescriptionEraseClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeScreenDescriptionForegroundColorClause(Cobol.ScreenDescriptionForegroundColorClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getValue());
    }

    private void writeScreenDescriptionFromClause(Cobol.ScreenDescriptionFromClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getFrom());
        writeTree(tree.getValue());
        // The optional to-clause follows the from value. When present, it is serialized by
        // writeScreenDescriptionToClause as a to keyword followed by an identifier.
        if (output.writePresence(tree.getScreenDescriptionToClause())) {
            writeTree(tree.getScreenDescriptionToClause());
        }
    }

    private void writeScreenDescriptionFullClause(Cobol.ScreenDescriptionFullClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeScreenDescriptionGridClause(Cobol.ScreenDescriptionGridClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeScreenDescriptionJustifiedClause(Cobol.ScreenDescriptionJustifiedClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeScreenDescriptionLightClause(Cobol.ScreenDescriptionLightClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getLight());
    }

    private void writeScreenDescriptionLineClause(Cobol.ScreenDescriptionLineClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getValue());
    }

    private void writeScreenDescriptionPictureClause(Cobol.ScreenDescriptionPictureClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getPictureString());
    }

    private void writeScreenDescriptionPromptClause(Cobol.ScreenDescriptionPromptClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getName());
        // The occurs sub-clause is optional, and its own times keyword is optional in turn (see
        // writeScreenDescriptionPromptOccursClause).
        if (output.writePresence(tree.getScreenDescriptionPromptOccursClause())) {
            writeTree(tree.getScreenDescriptionPromptOccursClause());
        }
    }

    private void writeScreenDescriptionPromptOccursClause(Cobol.ScreenDescriptionPromptOccursClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getOccurs());
        writeTree(tree.getInteger());
        if (output.writePresence(tree.getTimes())) {
            writeTree(tree.getTimes());
        }
    }

    private void writeScreenDescriptionRequiredClause(Cobol.ScreenDescriptionRequiredClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getRequired());
    }

    private void writeScreenDescriptionReverseVideoClause(Cobol.ScreenDescriptionReverseVideoClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeScreenDescriptionSecureClause(Cobol.ScreenDescriptionSecureClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeScreenDescriptionSignClause(Cobol.ScreenDescriptionSignClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeScreenDescriptionSizeClause(Cobol.ScreenDescriptionSizeClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getValue());
    }

    private void writeScreenDescriptionToClause(Cobol.ScreenDescriptionToClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getTo());
        writeTree(tree.getIdentifier());
    }

    private void writeScreenDescriptionUnderlineClause(Cobol.ScreenDescriptionUnderlineClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getUnderline());
    }

    private void writeScreenDescriptionUsageClause(Cobol.ScreenDescriptionUsageClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeScreenDescriptionUsingClause(Cobol.ScreenDescriptionUsingClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getUsing());
        writeTree(tree.getIdentifier());
    }

    private void writeScreenDescriptionValueClause(Cobol.ScreenDescriptionValueClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getValue());
    }

    private void writeScreenDescriptionZeroFillClause(Cobol.ScreenDescriptionZeroFillClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    /**
     * The dot here comes between the words and the descriptions, while ReportSection above writes
     * no dot at all. The two section layouts are not interchangeable.
     */
    private void writeScreenSection(Cobol.ScreenSection tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getDot());
        writeTreeList(tree.getDescriptions());
    }

    /**
     * The searchVarying and atEndPhrase flags come before the when-list, and endSearch comes last.
     * All three optional fields are independent, so any combination of them may be present.
     */
    private void writeSearch(Cobol.Search tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getQualifiedDataName());
        if (output.writePresence(tree.getSearchVarying())) {
            writeTree(tree.getSearchVarying());
        }
        if (output.writePresence(tree.getAtEndPhrase())) {
            writeTree(tree.getAtEndPhrase());
        }
        writeTreeList(tree.getSearchWhen());
        if (output.writePresence(tree.getEndSearch())) {
            writeTree(tree.getEndSearch());
        }
    }

    private void writeSearchVarying(Cobol.SearchVarying tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getVarying());
        writeTree(tree.getQualifiedDataName());
    }

    private void writeSearchWhen(Cobol.SearchWhen tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWhen());
        writeTree(tree.getCondition());
        // Both lists are always written, even when empty. The reader therefore always consumes two
        // list headers after the condition.
        writeTreeList(tree.getNextSentence());
        writeTreeList(tree.getStatements());
    }

    private void writeSelectClause(Cobol.SelectClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getFileName());
    }

    private void writeSend(Cobol.Send tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getSend());
        writeTree(tree.getStatement());
        // The exception clauses are optional and independent. The statement before them is always
        // written.
        if (output.writePresence(tree.getOnExceptionClause())) {
            writeTree(tree.getOnExceptionClause());
        }
        if (output.writePresence(tree.getNotOnExceptionClause())) {
            writeTree(tree.getNotOnExceptionClause());
        }
    }

    private void writeSendAdvancingLines(Cobol.SendAdvancingLines tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getName());
        if (output.writePresence(tree.getLines())) {
            writeTree(tree.getLines());
        }
    }

    private void writeSendPhrase(Cobol.SendPhrase tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        if (output.writePresence(tree.getTarget())) {
            writeTree(tree.getTarget());
        }
    }

    /**
     * The from, with, replacing and advancing phrases each get their own flag, always in this
     * order, after the required name.
     */
    private void writeSendStatementSync(Cobol.SendStatementSync tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getName());
        if (output.writePresence(tree.getSendFromPhrase())) {
            writeTree(tree.getSendFromPhrase());
        }
        if (output.writePresence(tree.getSendWithPhrase())) {
            writeTree(tree.getSendWithPhrase());
        }
        if (output.writePresence(tree.getSendReplacingPhrase())) {
            writeTree(tree.getSendReplacingPhrase());
        }
        if (output.writePresence(tree.getSendAdvancingPhrase())) {
            writeTree(tree.getSendAdvancingPhrase());
        }
    }

    private void writeSentence(Cobol.Sentence tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getStatements());
        writeTree(tree.getDot());
    }

    /**
     * The to-list goes through writeNullableTreeList, which must encode a null list distinctly
     * from an empty one. After it, upDown carries its own presence flag.
     */
    private void writeSet(Cobol.Set tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getSet());
        writeNullableTreeList(tree.getTo());
        if (output.writePresence(tree.getUpDown())) {
            writeTree(tree.getUpDown());
        }
    }

    private void writeSetTo(Cobol.SetTo tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getIdentifiers());
        writeTree(tree.getTo());
        writeTreeList(tree.getValues());
    }

    private void writeSetUpDown(Cobol.SetUpDown tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getTo());
        writeTreeList(tree.getOperation());
        writeTree(tree.getValue());
    }

    /**
     * Sort mixes required and optional children. The collating-sequence and input-procedure
     * phrases are written unconditionally, while the duplicates and output-procedure phrases are
     * flagged. The key, using and giving lists are always written.
     */
    private void writeSort(Cobol.Sort tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getSort());
        writeTree(tree.getFileName());
        writeTreeList(tree.getSortOnKeyClause());
        if (output.writePresence(tree.getSortDuplicatesPhrase())) {
            writeTree(tree.getSortDuplicatesPhrase());
        }
        // This child and the next are written with writeTree and no presence flag, so both must be
        // non-null for every Sort.
        writeTree(tree.getSortCollatingSequencePhrase());
        writeTree(tree.getSortInputProcedurePhrase());
        writeTreeList(tree.getSortUsing());
        if (output.writePresence(tree.getSortOutputProcedurePhrase())) {
            writeTree(tree.getSortOutputProcedurePhrase());
        }
        writeTreeList(tree.getSortGiving());
    }

    private void writeSortCollatingSequencePhrase(Cobol.SortCollatingSequencePhrase tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTreeList(tree.getAlphabetNames());
        // The alphabet-name list is always written, even when empty. The alphanumeric and national
        // collating entries that follow are each flagged separately.
        if (output.writePresence(tree.getSortCollatingAlphanumeric())) {
            writeTree(tree.getSortCollatingAlphanumeric());
        }
        if (output.writePresence(tree.getSortCollatingNational())) {
            writeTree(tree.getSortCollatingNational());
        }
    }

    /**
     * The file name is required, but the trailing words list may be null and goes through the
     * nullable-list path.
     */
    private void writeSortGiving(Cobol.SortGiving tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getFileName());
        writeNullableTreeList(tree.getWords());
    }

    private void writeSortProcedurePhrase(Cobol.SortProcedurePhrase tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getProcedureName());
        if (output.writePresence(tree.getSortInputThrough())) {
            writeTree(tree.getSortInputThrough());
        }
    }

    private void writeSortable(Cobol.Sortable tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTreeList(tree.getNames());
    }

    private void writeSourceComputer(Cobol.SourceComputer tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        if (output.writePresence(tree.getComputer())) {
            writeTree(tree.getComputer());
        }
    }

    private void writeSourceComputerDefinition(Cobol.SourceComputerDefinition tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getComputerName());
        // DebuggingMode may be null and uses the nullable-list encoding. It sits between the
        // computer name and the dot, which is always written.
        writeNullableTreeList(tree.getDebuggingMode());
        writeTree(tree.getDot());
    }

    /**
     * SpecialNames has two dots. The first follows the keyword and is always written. The second
     * follows the clauses and is optional, so it takes a presence flag.
     */
    private void writeSpecialNames(Cobol.SpecialNames tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
        writeTree(tree.getDot());
        // The clause list may be null here rather than empty, so it uses the nullable-list form,
        // unlike most word lists in this class.
        writeNullableTreeList(tree.getClauses());
        if (output.writePresence(tree.getDot2())) {
            writeTree(tree.getDot2());
        }
    }

    private void writeSpecialRegister(Cobol.SpecialRegister tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        // The identifier after the register words is optional and flagged. The words list itself
        // is always written.
        if (output.writePresence(tree.getIdentifier())) {
            writeTree(tree.getIdentifier());
        }
    }

    // Holds the visit methods that write COBOL statement, phrase, clause and preprocessor nodes.

    /**
     * Every visit method writes prefix, then markers, then the node's children in a fixed order;
     * the reader side must consume fields in exactly this sequence, since nothing in the stream
     * names a field.
     */
    private void visitStart(Cobol.Start init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getStart());
        writeTree((Tree) init.getFileName());
        // An optional child is preceded by the flag from writePresence and written only when that
        // returns true; a reader must check the same flag before reading the child, or every later
        // field is misaligned.
        if (output.writePresence(init.getStartKey())) {
            writeTree((Tree) init.getStartKey());
        }
        if (output.writePresence(init.getInvalidKeyPhrase())) {
            writeTree((Tree) init.getInvalidKeyPhrase());
        }
        if (output.writePresence(init.getNotInvalidKeyPhrase())) {
            writeTree((Tree) init.getNotInvalidKeyPhrase());
        }
        if (output.writePresence(init.getEndStart())) {
            writeTree((Tree) init.getEndStart());
        }
    }

    private void visitStartKey(Cobol.StartKey init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getQualifiedDataName());
    }

    private void visitStatementPhrase(Cobol.StatementPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getPhrases());
        writeTreeList(init.getStatements());
    }

    private void visitStatusKeyClause(Cobol.StatusKeyClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getName());
    }

    private void visitStop(Cobol.Stop init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        if (output.writePresence(init.getStatement())) {
            writeTree(init.getStatement());
        }
    }

    private void visitStopStatementGiving(Cobol.StopStatementGiving init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getName());
    }

    private void visitStringDelimitedByPhrase(Cobol.StringDelimitedByPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getIdentifier());
    }

    private void visitStringForPhrase(Cobol.StringForPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getWord());
        writeTree(init.getIdentifier());
    }

    private void visitStringIntoPhrase(Cobol.StringIntoPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getInto());
        writeTree(init.getIdentifier());
    }

    private void visitStringSendingPhrase(Cobol.StringSendingPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getSendings());
        writeTree(init.getPhrase());
    }

    private void visitStringStatement(Cobol.StringStatement init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getString());
        // The sending phrases are a required list and the into phrase a required child; only the
        // pointer, overflow and end phrases that follow are optional.
        writeTreeList(init.getStringSendingPhrases());
        writeTree((Tree) init.getStringIntoPhrase());
        if (output.writePresence(init.getStringWithPointerPhrase())) {
            writeTree((Tree) init.getStringWithPointerPhrase());
        }
        if (output.writePresence(init.getOnOverflowPhrase())) {
            writeTree((Tree) init.getOnOverflowPhrase());
        }
        if (output.writePresence(init.getNotOnOverflowPhrase())) {
            writeTree((Tree) init.getNotOnOverflowPhrase());
        }
        if (output.writePresence(init.getEndString())) {
            writeTree((Tree) init.getEndString());
        }
    }

    private void visitStringWithPointerPhrase(Cobol.StringWithPointerPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getQualifiedDataName());
    }

    private void visitSubscript(Cobol.Subscript init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        // Both subscript parts are optional and each carries its own presence flag, so either,
        // both or neither may appear.
        if (output.writePresence(init.getFirst())) {
            writeTree(init.getFirst());
        }
        if (output.writePresence(init.getSecond())) {
            writeTree((Tree) init.getSecond());
        }
    }

    private void visitSubtract(Cobol.Subtract init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getSubstract());
        writeTree(init.getOperation());
        // Both size-error phrases and the end word are optional and follow the required operation
        // child.
        if (output.writePresence(init.getOnSizeErrorPhrase())) {
            writeTree((Tree) init.getOnSizeErrorPhrase());
        }
        if (output.writePresence(init.getNotOnSizeErrorPhrase())) {
            writeTree((Tree) init.getNotOnSizeErrorPhrase());
        }
        if (output.writePresence(init.getEndSubtract())) {
            writeTree((Tree) init.getEndSubtract());
        }
    }

    private void visitSubtractCorrespondingStatement(Cobol.SubtractCorrespondingStatement init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getCorresponding());
        writeTree((Tree) init.getQualifiedDataName());
        writeTree((Tree) init.getFrom());
        writeTree((Tree) init.getSubtractMinuendCorresponding());
    }

    private void visitSubtractFromGivingStatement(Cobol.SubtractFromGivingStatement init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getSubtractSubtrahend());
        writeTree((Tree) init.getFrom());
        writeTree(init.getSubtractMinuendGiving());
        writeTree((Tree) init.getGiving());
        writeTreeList(init.getSubtractGiving());
    }

    private void visitSubtractFromStatement(Cobol.SubtractFromStatement init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getSubtractSubtrahend());
        writeTree((Tree) init.getFrom());
        writeTreeList(init.getSubtractMinuend());
    }

    private void visitSubtractMinuendCorresponding(Cobol.SubtractMinuendCorresponding init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getQualifiedDataName());
        // The rounded word is optional and comes after the required data name.
        if (output.writePresence(init.getRounded())) {
            writeTree((Tree) init.getRounded());
        }
    }

    private void visitSymbolicCharacter(Cobol.SymbolicCharacter init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getSymbols());
        // The optional word sits between two lists, so its presence flag is written even when
        // absent to keep the literals list in place.
        if (output.writePresence(init.getWord())) {
            writeTree((Tree) init.getWord());
        }
        writeTreeList(init.getLiterals());
    }

    private void visitSymbolicCharactersClause(Cobol.SymbolicCharactersClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTreeList(init.getSymbols());
        // The in-alphabet word and the alphabet name are flagged separately; a reader must not
        // assume one implies the other.
        if (output.writePresence(init.getInAlphabet())) {
            writeTree((Tree) init.getInAlphabet());
        }
        if (output.writePresence(init.getAlphabetName())) {
            writeTree(init.getAlphabetName());
        }
    }

    private void visitSymbolicDestinationClause(Cobol.SymbolicDestinationClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDataDescName());
    }

    private void visitSymbolicQueueClause(Cobol.SymbolicQueueClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDataDescName());
    }

    private void visitSymbolicSourceClause(Cobol.SymbolicSourceClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDataDescName());
    }

    private void visitSymbolicSubQueueClause(Cobol.SymbolicSubQueueClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDataDescName());
    }

    private void visitSymbolicTerminalClause(Cobol.SymbolicTerminalClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDataDescName());
    }

    private void visitTableCall(Cobol.TableCall init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getQualifiedDataName());
        writeTreeList(init.getSubscripts());
        // Subscripts are written as a list before the optional reference modifier, so an empty
        // subscript list still takes its slot ahead of the modifier flag.
        if (output.writePresence(init.getReferenceModifier())) {
            writeTree((Tree) init.getReferenceModifier());
        }
    }

    private void visitTerminate(Cobol.Terminate init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getTerminate());
        writeTree((Tree) init.getReportName());
    }

    private void visitTextLengthClause(Cobol.TextLengthClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDataDescName());
    }

    private void visitUnString(Cobol.UnString init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getUnstring());
        writeTree((Tree) init.getUnstringSendingPhrase());
        writeTree((Tree) init.getUnstringIntoPhrase());
        // The five trailing phrases are each optional and written in this order: pointer,
        // tallying, overflow, not-overflow, end.
        if (output.writePresence(init.getUnstringWithPointerPhrase())) {
            writeTree((Tree) init.getUnstringWithPointerPhrase());
        }
        if (output.writePresence(init.getUnstringTallyingPhrase())) {
            writeTree((Tree) init.getUnstringTallyingPhrase());
        }
        if (output.writePresence(init.getOnOverflowPhrase())) {
            writeTree((Tree) init.getOnOverflowPhrase());
        }
        if (output.writePresence(init.getNotOnOverflowPhrase())) {
            writeTree((Tree) init.getNotOnOverflowPhrase());
        }
        if (output.writePresence(init.getEndUnstring())) {
            writeTree((Tree) init.getEndUnstring());
        }
    }

    private void visitUnstringCountIn(Cobol.UnstringCountIn init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getIdentifier());
    }

    private void visitUnstringDelimitedByPhrase(Cobol.UnstringDelimitedByPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getName());
    }

    private void visitUnstringDelimiterIn(Cobol.UnstringDelimiterIn init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getIdentifier());
    }

    private void visitUnstringInto(Cobol.UnstringInto init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree(init.getIdentifier());
        // Delimiter-in is flagged and written before count-in; the identifier ahead of them is
        // always written.
        if (output.writePresence(init.getUnstringDelimiterIn())) {
            writeTree((Tree) init.getUnstringDelimiterIn());
        }
        if (output.writePresence(init.getUnstringCountIn())) {
            writeTree((Tree) init.getUnstringCountIn());
        }
    }

    private void visitUnstringIntoPhrase(Cobol.UnstringIntoPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getInto());
        writeTreeList(init.getUnstringIntos());
    }

    private void visitUnstringOrAllPhrase(Cobol.UnstringOrAllPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getName());
    }

    private void visitUnstringSendingPhrase(Cobol.UnstringSendingPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree(init.getIdentifier());
        if (output.writePresence(init.getUnstringDelimitedByPhrase())) {
            writeTree((Tree) init.getUnstringDelimitedByPhrase());
        }
        // A nullable list goes through writeNullableTreeList, unlike the required lists written
        // with writeTreeList; the two must not be swapped, since the reader decodes them
        // differently.
        writeNullableTreeList(init.getUnstringOrAllPhrases());
    }

    private void visitUnstringTallyingPhrase(Cobol.UnstringTallyingPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getQualifiedDataName());
    }

    private void visitUnstringWithPointerPhrase(Cobol.UnstringWithPointerPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getQualifiedDataName());
    }

    private void visitUseAfterClause(Cobol.UseAfterClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getUseAfterOn());
    }

    private void visitUseAfterOn(Cobol.UseAfterOn init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        // Both lists here may be null and each is written with the nullable list form, keeping its
        // position even when absent.
        writeNullableTreeList(init.getAfterOn());
        writeNullableTreeList(init.getFileNames());
    }

    private void visitUseDebugClause(Cobol.UseDebugClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTreeList(init.getUseDebugs());
    }

    private void visitUseDebugOn(Cobol.UseDebugOn init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        // The words list may be null here, while the name after it is optional and guarded by its
        // own presence flag.
        writeNullableTreeList(init.getWords());
        if (output.writePresence(init.getName())) {
            writeTree(init.getName());
        }
    }

    private void visitUseStatement(Cobol.UseStatement init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getUse());
        writeTree(init.getClause());
    }

    private void visitValueOfClause(Cobol.ValueOfClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getValueOf());
        writeTreeList(init.getValuePairs());
    }

    private void visitValuePair(Cobol.ValuePair init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getSystemName());
        // The optional IS word lies between two required children, so its flag is always written
        // to keep the name in position.
        if (output.writePresence(init.getIs())) {
            writeTree((Tree) init.getIs());
        }
        writeTree(init.getName());
    }

    private void visitValuedObjectComputerClause(Cobol.ValuedObjectComputerClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        // The enum is stored by ordinal, so reordering or inserting constants in the type enum
        // changes what existing encoded data decodes to.
        output.writeInt(init.getType().ordinal());
        writeTreeList(init.getWords());
        // Value and units are independent optional children, each behind its own presence flag.
        if (output.writePresence(init.getValue())) {
            writeTree(init.getValue());
        }
        if (output.writePresence(init.getUnits())) {
            writeTree((Tree) init.getUnits());
        }
    }

    private void visitWord(Cobol.Word init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        // Four fixed zero ints precede the word text and two follow it; the count and position of
        // these slots form part of the encoding, so a reader must skip exactly four, read the
        // string, then skip two.
        output.writeInt(0);
        output.writeInt(0);
        output.writeInt(0);
        output.writeInt(0);
        writeString(init.getWord());
        output.writeInt(0);
        output.writeInt(0);
        writeTreeList(init.getPreprocessorStatements());
    }

    private void visitWorkingStorageSection(Cobol.WorkingStorageSection init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDot());
        writeTreeList(init.getDataDescriptions());
    }

    private void visitWrite(Cobol.Write init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getWrite());
        writeTree((Tree) init.getRecordName());
        // The write statement's six optional phrases follow the record name, each behind its own
        // flag in this fixed order, ending with the end-write word.
        if (output.writePresence(init.getWriteFromPhrase())) {
            writeTree((Tree) init.getWriteFromPhrase());
        }
        if (output.writePresence(init.getWriteAdvancingPhrase())) {
            writeTree((Tree) init.getWriteAdvancingPhrase());
        }
        if (output.writePresence(init.getWriteAtEndOfPagePhrase())) {
            writeTree((Tree) init.getWriteAtEndOfPagePhrase());
        }
        if (output.writePresence(init.getWriteNotAtEndOfPagePhrase())) {
            writeTree((Tree) init.getWriteNotAtEndOfPagePhrase());
        }
        if (output.writePresence(init.getInvalidKeyPhrase())) {
            writeTree((Tree) init.getInvalidKeyPhrase());
        }
        if (output.writePresence(init.getNotInvalidKeyPhrase())) {
            writeTree((Tree) init.getNotInvalidKeyPhrase());
        }
        if (output.writePresence(init.getEndWrite())) {
            writeTree((Tree) init.getEndWrite());
        }
    }

    private void visitWriteAdvancingLines(Cobol.WriteAdvancingLines init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree(init.getName());
        writeTree((Tree) init.getWord());
    }

    private void visitWriteAdvancingMnemonic(Cobol.WriteAdvancingMnemonic init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree(init.getName());
    }

    private void visitWriteAdvancingPage(Cobol.WriteAdvancingPage init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getPage());
    }

    private void visitWriteAdvancingPhrase(Cobol.WriteAdvancingPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getWriteBy());
    }

    private void visitWriteFromPhrase(Cobol.WriteFromPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getFrom());
        writeTree(init.getName());
    }

    private void visitCharData(CobolPreprocessor.CharData init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getCobols());
    }

    private void visitCharDataLine(CobolPreprocessor.CharDataLine init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
    }

    private void visitCharDataSql(CobolPreprocessor.CharDataSql init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getCobols());
    }

    private void visitCommentEntry(CobolPreprocessor.CommentEntry init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getComments());
    }

    private void visitCompilationUnit(CobolPreprocessor.CompilationUnit init) {
        // The source path is written as its string form, or as null when absent, before anything
        // else in the compilation unit; it is the first field a reader sees.
        writeString(init.getSourcePath() != null ? init.getSourcePath().toString() : null);
        // The seven attribute fields are written only when the presence flag says the attributes
        // exist; they are all or nothing, and their order (three times, three flags, size) must
        // match the reader.
        if (output.writePresence(init.getFileAttributes())) {
            // A missing timestamp is passed on as a null string rather than skipped, so each of
            // the three time slots is always written once attributes are present.
            writeString(init.getFileAttributes().getCreationTime() != null ? init.getFileAttributes().getCreationTime().toString() : null);
            writeString(init.getFileAttributes().getLastModifiedTime() != null ? init.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(init.getFileAttributes().getLastAccessTime() != null ? init.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(init.getFileAttributes().isReadable());
            output.writeBoolean(init.getFileAttributes().isWritable());
            output.writeBoolean(init.getFileAttributes().isExecutable());
            output.writeLong(init.getFileAttributes().getSize());
        }
        // Unlike most nodes, prefix and markers here come after the path and file attributes, not
        // first.
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        // The charset name and the BOM flag are written before the optional checksum.
        writeString(init.getCharsetName());
        output.writeBoolean(init.isCharsetBomMarked());
        if (output.writePresence(init.getChecksum())) {
            writeString(init.getChecksum().getAlgorithm());
            // The checksum bytes are length-prefixed, so an empty array writes a length of 0 and
            // no bytes; a reader must read the int first to know how many bytes follow.
            byte[] v = init.getChecksum().getValue();
            output.writeInt(v.length);
            output.writeBytes(v);
        }
        // These two fixed zero ints sit between the checksum and the child list; a reader must
        // skip exactly two ints here, so removing or adding one shifts every later field.
        output.writeInt(0);
        output.writeInt(0);
        writeTreeList(init.getCobols());
        // The end-of-file node goes last, after every child in the list, so a reader rebuilding
        // this unit must take it only once the list is consumed.
        writeTree((Tree) init.getEof());
    }

    private void visitCompilerOption(CobolPreprocessor.CompilerOption init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getCobols());
    }

    private void visitCompilerOptions(CobolPreprocessor.CompilerOptions init) {
        // The id is split into two longs, most significant half first; a reader must rebuild the
        // UUID from them in the same order.
        output.writeLong(init.getId().getMostSignificantBits());
        output.writeLong(init.getId().getLeastSignificantBits());
        // Prefix and markers follow the two id longs rather than opening the node.
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getWord());
        writeTreeList(init.getCobols());
    }

    // Serializes tree nodes field by field, one writer method per node type.
    // Nullable values are preceded by a presence flag and only written when present.

    private void writeCompilerXOpts(CobolPreprocessor.CompilerXOpts node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getLeftParen());
        writeTreeList(node.getCompilerOptions());
        writeTree(node.getRightParen());
    }

    private void writeCopySource(CobolPreprocessor.CopySource node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getName());
        if (output.writePresence(node.getWord())) {
            writeTree(node.getWord());
        }
        if (output.writePresence(node.getCopyLibrary())) {
            writeTree(node.getCopyLibrary());
        }
    }

    private void writeCopyStatement(CobolPreprocessor.CopyStatement node) {
        // The id goes out as two longs, most significant half first; the reader rebuilds the UUID
        // from the same two halves in the same order.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getCopySource());
        writeTreeList(node.getCobols());
        writeTree(node.getDot());
        if (output.writePresence(node.getCopybook())) {
            writeTree(node.getCopybook());
        }
    }

    private void writeCopybook(CobolPreprocessor.Copybook node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // A missing source path is passed as null rather than skipped, so writeString must be able
        // to encode null itself.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        // The seven attribute values after this flag exist only when the flag is set; when
        // attributes are absent the reader must skip them all.
        if (output.writePresence(node.getFileAttributes())) {
            // Each timestamp is written as its string form, or null when that time is unset, so
            // the three time fields may be absent independently.
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            // Size is written last in the attribute block; moving it would shift every following
            // field for the reader.
            output.writeLong(node.getFileAttributes().getSize());
        }
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            // The checksum bytes are length-prefixed so the reader knows how many to take; an
            // empty array writes a length of 0 and no bytes.
            byte[] value = node.getChecksum().getValue();
            // Only a present checksum reaches here, so its value array is read without a null
            // check.
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        writeTreeList(node.getLst());
        writeTree(node.getEof());
    }

    private void writeDirectoryPhrase(CobolPreprocessor.DirectoryPhrase node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getName());
    }

    private void writeEjectStatement(CobolPreprocessor.EjectStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        if (output.writePresence(node.getDot())) {
            writeTree(node.getDot());
        }
    }

    private void writeExecSqlIncludeStatement(CobolPreprocessor.ExecSqlIncludeStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getCopySource());
        writeTree(node.getEndExec());
        if (output.writePresence(node.getDot())) {
            writeTree(node.getDot());
        }
        if (output.writePresence(node.getCopybook())) {
            writeTree(node.getCopybook());
        }
    }

    private void writeExecStatement(CobolPreprocessor.ExecStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getCobol());
        writeTree(node.getEndExec());
        if (output.writePresence(node.getDot())) {
            writeTree(node.getDot());
        }
    }

    private void writeFamilyPhrase(CobolPreprocessor.FamilyPhrase node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getName());
    }

    private void writePseudoText(CobolPreprocessor.PseudoText node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getDoubleEqualOpen());
        if (output.writePresence(node.getCharData())) {
            writeTree(node.getCharData());
        }
        writeTree(node.getDoubleEqualClose());
    }

    private void writeReplaceArea(CobolPreprocessor.ReplaceArea node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getReplaceByStatement());
        // Unlike writeTreeList, this form allows the list itself to be null, and the reader must
        // use the matching nullable read.
        writeNullableTreeList(node.getCobols());
        if (output.writePresence(node.getReplaceOffStatement())) {
            writeTree(node.getReplaceOffStatement());
        }
    }

    private void writeReplaceByStatement(CobolPreprocessor.ReplaceByStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTreeList(node.getClauses());
        writeTree(node.getDot());
    }

    private void writeReplaceClause(CobolPreprocessor.ReplaceClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getReplaceable());
        writeTree(node.getBy());
        writeTree(node.getReplacement());
        // Subscripts and directory phrases may both be missing, so each uses the nullable list
        // form while replacement above is always written.
        writeNullableTreeList(node.getSubscript());
        writeNullableTreeList(node.getDirectoryPhrases());
        if (output.writePresence(node.getFamilyPhrase())) {
            writeTree(node.getFamilyPhrase());
        }
    }

    private void writeReplaceOffStatement(CobolPreprocessor.ReplaceOffStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getDot());
    }

    private void writeReplacingPhrase(CobolPreprocessor.ReplacingPhrase node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTreeList(node.getClauses());
    }

    private void writeSkipStatement(CobolPreprocessor.SkipStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        if (output.writePresence(node.getDot())) {
            writeTree(node.getDot());
        }
    }

    private void writeTitleStatement(CobolPreprocessor.TitleStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getFirst());
        writeTree(node.getSecond());
        if (output.writePresence(node.getDot())) {
            writeTree(node.getDot());
        }
    }

    /**
     * Follows the same layout as the other writers even though it is named visit rather than
     * write; it writes no id.
     */
    private void visitWord(CobolPreprocessor.Word node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCobolWord());
    }

    private void writeApplicationFormSection(ControlM.ApplicationFormSection node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLines());
    }

    /**
     * The id is written before the source path here, and prefix and markers only after the file
     * attributes, which is a different order from the Copybook writer.
     */
    private void writeCompilationUnit(ControlM.CompilationUnit node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // Same file-header layout as the Copybook writer, but placed before the prefix, so the
        // reader for this type must follow this order.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        writeTreeList(node.getSections());
        // The end of file is written as whitespace, whereas the Copybook writer writes its end of
        // file as a tree.
        writeSpace(node.getEof());
    }

    private void writeDefinitionSection(ControlM.DefinitionSection node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLines());
    }

    private void writeDescription(ControlM.Description node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getWord());
        writeTreeList(node.getDescription());
    }

    private void writeInputNameParameter(ControlM.Input.NameParameter node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getName())) {
            writeTree(node.getName());
        }
        if (output.writePresence(node.getDate())) {
            writeTree(node.getDate());
        }
    }

    private void writeInput(ControlM.Input node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getIn())) {
            writeTree(node.getIn());
        }
        writeTreeList(node.getInput());
    }

    private void writeInputSection(ControlM.InputSection node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getInputNames());
        writeTreeList(node.getLines());
    }

    private void writeLine(ControlM.Line node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getParameters());
    }

    private void writeOutputNameParameter(ControlM.Output.NameParameter node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getName())) {
            writeTree(node.getName());
        }
        if (output.writePresence(node.getDate())) {
            writeTree(node.getDate());
        }
    }

    private void writeOutput(ControlM.Output node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getOut())) {
            writeTree(node.getOut());
        }
        writeTreeList(node.getOutput());
    }

    private void writeOutputSection(ControlM.OutputSection node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getOutputNames());
        writeTreeList(node.getLines());
    }

    private void writeControlMParameter(ControlM.Parameter node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The option is a plain string, so a null option depends on writeString accepting null.
        writeString(node.getOption());
        if (output.writePresence(node.getValue())) {
            writeTree(node.getValue());
        }
    }

    private void writeScheduleSection(ControlM.ScheduleSection node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLines());
    }

    private void writeSetVar(ControlM.SetVar node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getSetVar());
        writeTree(node.getVarName());
        // The padded form is taken from the padding view so the whitespace before the value is
        // kept along with it.
        writeNullableLeftPadded(node.getPadding().getValue());
    }

    private void writeControlMWord(ControlM.Word node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getText());
    }

    private void writeAccessorDeclaration(Cs.AccessorDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAttributes());
        writeTreeList(node.getModifiers());
        // The left-padded and container helpers are the nullable forms, so each writes its own
        // presence marker rather than relying on a flag here.
        writeNullableLeftPadded(node.getPadding().getKind());
        writeNullableLeftPadded(node.getPadding().getExpressionBody());
        if (output.writePresence(node.getBody())) {
            writeTree(node.getBody());
        }
    }

    private void writeAliasQualifiedName(Cs.AliasQualifiedName node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The alias keeps its trailing padding, which holds the whitespace before the separator
        // that comes ahead of the name.
        writeNullableRightPadded(node.getPadding().getAlias());
        writeTree(node.getName());
    }

    private void writeAllowsConstraintClause(Cs.AllowsConstraintClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The whole expression container is written with its delimiters and per-element padding,
        // not as a bare list.
        writeNullableContainer(node.getPadding().getExpressions());
    }

    private void writeAnnotatedStatement(Cs.AnnotatedStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAttributeLists());
        writeTree(node.getStatement());
    }

    private void writeAnonymousObjectCreationExpression(Cs.AnonymousObjectCreationExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getInitializers());
        // The type goes last as a table index; typeTable.indexOf must give an index the reader can
        // resolve, including for a node that has no type.
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeArrayRankSpecifier(Cs.ArrayRankSpecifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getSizes());
    }

    private void writeAssignmentOperation(Cs.AssignmentOperation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getVariable());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getAssignment());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeAttributeList(Cs.AttributeList node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getTarget());
        // Each attribute keeps its trailing padding, so whitespace before separators survives a
        // round trip.
        writeRightPaddedList(node.getPadding().getAttributes());
    }

    private void writeAwaitExpression(Cs.AwaitExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getExpression());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeBinary(Cs.Binary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLeft());
        // The operator is written between the operands with its leading padding, matching source
        // order left, operator, right.
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getRight());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeCheckedExpression(Cs.CheckedExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCheckedOrUncheckedKeyword());
        writeTree(node.getExpression());
    }

    private void writeCheckedStatement(Cs.CheckedStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getKeyword());
        writeTree(node.getBlock());
    }

    private void writeClassOrStructConstraint(Cs.ClassOrStructConstraint node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The kind is stored by enum ordinal, so reordering or inserting enum constants changes
        // what existing data decodes to.
        output.writeInt(node.getKind().ordinal());
        // The nullable flag is always written, one boolean per constraint, so the reader reads it
        // unconditionally.
        output.writeBoolean(node.isNullable());
    }

    private void writeCollectionExpression(Cs.CollectionExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The elements keep their trailing padding, and the type index after them is written even
        // when the list is empty.
        writeRightPaddedList(node.getPadding().getElements());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    // Serializes trees into the binary format.

    private void writeCompilationUnit(Cs.CompilationUnit cu) {
        // The id goes out as two longs, most significant half first; a reader rebuilding the id
        // must read them in the same order. Every writer in this class starts with this id,
        // prefix, markers sequence.
        output.writeLong(cu.getId().getMostSignificantBits());
        output.writeLong(cu.getId().getLeastSignificantBits());
        writeSpace(cu.getPrefix());
        writeMarkers(cu.getMarkers());
        // A null source path is passed on as a null string rather than skipped, so the field slot
        // is always present in the stream.
        writeString(cu.getSourcePath() != null ? cu.getSourcePath().toString() : null);
        // writePresence both emits the presence marker and returns whether the value is non-null,
        // so the nested fields are written only when attributes exist, and a reader must test the
        // same marker before reading them.
        if (output.writePresence(cu.getFileAttributes())) {
            // Each timestamp goes through writeString with null allowed, so an absent time inside
            // present attributes is kept apart from an absent attributes block.
            writeString(cu.getFileAttributes().getCreationTime() != null
                    ? cu.getFileAttributes().getCreationTime().toString() : null);
            writeString(cu.getFileAttributes().getLastModifiedTime() != null
                    ? cu.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(cu.getFileAttributes().getLastAccessTime() != null
                    ? cu.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(cu.getFileAttributes().isReadable());
            output.writeBoolean(cu.getFileAttributes().isWritable());
            output.writeBoolean(cu.getFileAttributes().isExecutable());
            // The size is written last in the attributes block; reordering these fields changes
            // the layout a reader expects.
            output.writeLong(cu.getFileAttributes().getSize());
        }
        writeString(cu.getCharsetName());
        output.writeBoolean(cu.isCharsetBomMarked());
        if (output.writePresence(cu.getChecksum())) {
            writeString(cu.getChecksum().getAlgorithm());
            // The checksum bytes are prefixed by their length so a reader knows how many raw bytes
            // follow; an empty array writes length 0 and no bytes.
            byte[] checksumValue = cu.getChecksum().getValue();
            output.writeInt(checksumValue.length);
            output.writeBytes(checksumValue);
        }
        // Externs, usings, attribute lists and members are written in this fixed order, and the
        // end-of-file space last; a reader depends on this order.
        writeRightPaddedList(cu.getPadding().getExterns());
        writeRightPaddedList(cu.getPadding().getUsings());
        writeTreeList(cu.getAttributeLists());
        writeRightPaddedList(cu.getPadding().getMembers());
        writeSpace(cu.getEof());
    }

    private void writeConditionalDirective(Cs.ConditionalDirective cd) {
        output.writeLong(cd.getId().getMostSignificantBits());
        output.writeLong(cd.getId().getLeastSignificantBits());
        writeSpace(cd.getPrefix());
        writeMarkers(cd.getMarkers());
        // A zero int is written where other directives carry their own fields; a reader must
        // consume this int before the branch list or every later field shifts.
        output.writeInt(0);
        writeRightPaddedList(cd.getPadding().getBranches());
    }

    private void writeConstantPattern(Cs.ConstantPattern cp) {
        output.writeLong(cp.getId().getMostSignificantBits());
        output.writeLong(cp.getId().getLeastSignificantBits());
        writeSpace(cp.getPrefix());
        writeMarkers(cp.getMarkers());
        writeTree(cp.getValue());
    }

    private void writeConstrainedTypeParameter(Cs.ConstrainedTypeParameter ctp) {
        output.writeLong(ctp.getId().getMostSignificantBits());
        output.writeLong(ctp.getId().getLeastSignificantBits());
        writeSpace(ctp.getPrefix());
        writeMarkers(ctp.getMarkers());
        writeTreeList(ctp.getAttributeLists());
        writeNullableLeftPadded(ctp.getPadding().getVariance());
        writeTree(ctp.getName());
        writeNullableLeftPadded(ctp.getPadding().getWhereConstraint());
        writeNullableContainer(ctp.getPadding().getConstraints());
        // The type is written as its index in the type table, not inline, so the table must
        // contain every type referenced here before a reader resolves the index.
        output.writeInt(typeTable.indexOf(ctp.getType()));
    }

    private void writeConstructorConstraint(Cs.ConstructorConstraint cc) {
        output.writeLong(cc.getId().getMostSignificantBits());
        output.writeLong(cc.getId().getLeastSignificantBits());
        writeSpace(cc.getPrefix());
        writeMarkers(cc.getMarkers());
    }

    private void writeConversionOperatorDeclaration(Cs.ConversionOperatorDeclaration cod) {
        output.writeLong(cod.getId().getMostSignificantBits());
        output.writeLong(cod.getId().getLeastSignificantBits());
        writeSpace(cod.getPrefix());
        writeMarkers(cod.getMarkers());
        writeTreeList(cod.getModifiers());
        writeNullableLeftPadded(cod.getPadding().getKind());
        writeNullableRightPadded(cod.getPadding().getInterfaceSpecifier());
        writeNullableLeftPadded(cod.getPadding().getReturnType());
        writeNullableContainer(cod.getPadding().getParameters());
        writeNullableLeftPadded(cod.getPadding().getExpressionBody());
        // The body is optional and guarded by a presence marker; the expression body before it is
        // handled by the nullable left-padded writer instead.
        if (output.writePresence(cod.getBody())) {
            writeTree(cod.getBody());
        }
    }

    private void writeDeclarationExpression(Cs.DeclarationExpression de) {
        output.writeLong(de.getId().getMostSignificantBits());
        output.writeLong(de.getId().getLeastSignificantBits());
        writeSpace(de.getPrefix());
        writeMarkers(de.getMarkers());
        // The type expression may be absent, but the variables after it are always written.
        if (output.writePresence(de.getTypeExpression())) {
            writeTree(de.getTypeExpression());
        }
        writeTree(de.getVariables());
    }

    private void writeDefaultConstraint(Cs.DefaultConstraint dc) {
        output.writeLong(dc.getId().getMostSignificantBits());
        output.writeLong(dc.getId().getLeastSignificantBits());
        writeSpace(dc.getPrefix());
        writeMarkers(dc.getMarkers());
    }

    private void writeDefaultExpression(Cs.DefaultExpression de) {
        output.writeLong(de.getId().getMostSignificantBits());
        output.writeLong(de.getId().getLeastSignificantBits());
        writeSpace(de.getPrefix());
        writeMarkers(de.getMarkers());
        writeNullableContainer(de.getPadding().getTypeOperator());
    }

    private void writeDefineDirective(Cs.DefineDirective dd) {
        output.writeLong(dd.getId().getMostSignificantBits());
        output.writeLong(dd.getId().getLeastSignificantBits());
        writeSpace(dd.getPrefix());
        writeMarkers(dd.getMarkers());
        writeTree(dd.getSymbol());
    }

    private void writeDelegateDeclaration(Cs.DelegateDeclaration dd) {
        output.writeLong(dd.getId().getMostSignificantBits());
        output.writeLong(dd.getId().getLeastSignificantBits());
        writeSpace(dd.getPrefix());
        writeMarkers(dd.getMarkers());
        writeTreeList(dd.getAttributes());
        writeTreeList(dd.getModifiers());
        writeNullableLeftPadded(dd.getPadding().getReturnType());
        writeTree(dd.getIdentifier());
        writeNullableContainer(dd.getPadding().getTypeParameters());
        writeNullableContainer(dd.getPadding().getParameters());
    }

    private void writeDiscardPattern(Cs.DiscardPattern dp) {
        output.writeLong(dp.getId().getMostSignificantBits());
        output.writeLong(dp.getId().getLeastSignificantBits());
        writeSpace(dp.getPrefix());
        writeMarkers(dp.getMarkers());
        output.writeInt(typeTable.indexOf(dp.getType()));
    }

    private void writeDiscardVariableDesignation(Cs.DiscardVariableDesignation dvd) {
        output.writeLong(dvd.getId().getMostSignificantBits());
        output.writeLong(dvd.getId().getLeastSignificantBits());
        writeSpace(dvd.getPrefix());
        writeMarkers(dvd.getMarkers());
        writeTree(dvd.getDiscard());
    }

    private void writeEndRegionDirective(Cs.EndRegionDirective erd) {
        output.writeLong(erd.getId().getMostSignificantBits());
        output.writeLong(erd.getId().getLeastSignificantBits());
        writeSpace(erd.getPrefix());
        writeMarkers(erd.getMarkers());
        // The name is written before the hash spacing, the reverse of the nullable directive,
        // where spacing comes after the settings.
        writeString(erd.getName());
        writeString(erd.getHashSpacing());
    }

    private void writeEnumDeclaration(Cs.EnumDeclaration ed) {
        output.writeLong(ed.getId().getMostSignificantBits());
        output.writeLong(ed.getId().getLeastSignificantBits());
        writeSpace(ed.getPrefix());
        writeMarkers(ed.getMarkers());
        // Attribute lists here go through the nullable list writer, unlike other declarations, so
        // a null list is encoded rather than rejected.
        writeNullableTreeList(ed.getAttributeLists());
        writeTreeList(ed.getModifiers());
        writeNullableLeftPadded(ed.getPadding().getName());
        writeNullableLeftPadded(ed.getPadding().getBaseType());
        writeNullableContainer(ed.getPadding().getMembers());
    }

    private void writeEnumMemberDeclaration(Cs.EnumMemberDeclaration emd) {
        output.writeLong(emd.getId().getMostSignificantBits());
        output.writeLong(emd.getId().getLeastSignificantBits());
        writeSpace(emd.getPrefix());
        writeMarkers(emd.getMarkers());
        writeTreeList(emd.getAttributeLists());
        writeTree(emd.getName());
        writeNullableLeftPadded(emd.getPadding().getInitializer());
    }

    private void writeErrorDirective(Cs.ErrorDirective ed) {
        output.writeLong(ed.getId().getMostSignificantBits());
        output.writeLong(ed.getId().getLeastSignificantBits());
        writeSpace(ed.getPrefix());
        writeMarkers(ed.getMarkers());
        writeString(ed.getMessage());
    }

    private void writeEventDeclaration(Cs.EventDeclaration ed) {
        output.writeLong(ed.getId().getMostSignificantBits());
        output.writeLong(ed.getId().getLeastSignificantBits());
        writeSpace(ed.getPrefix());
        writeMarkers(ed.getMarkers());
        writeTreeList(ed.getAttributeLists());
        writeTreeList(ed.getModifiers());
        writeNullableLeftPadded(ed.getPadding().getTypeExpression());
        writeNullableRightPadded(ed.getPadding().getInterfaceSpecifier());
        writeTree(ed.getName());
        writeNullableContainer(ed.getPadding().getAccessors());
    }

    private void writeExplicitInterfaceMember(Cs.ExplicitInterfaceMember eim) {
        output.writeLong(eim.getId().getMostSignificantBits());
        output.writeLong(eim.getId().getLeastSignificantBits());
        writeSpace(eim.getPrefix());
        writeMarkers(eim.getMarkers());
        writeNullableRightPadded(eim.getPadding().getInterfaceSpecifier());
        writeTree(eim.getMethodDeclaration());
    }

    private void writeExpressionStatement(Cs.ExpressionStatement es) {
        output.writeLong(es.getId().getMostSignificantBits());
        output.writeLong(es.getId().getLeastSignificantBits());
        writeSpace(es.getPrefix());
        writeMarkers(es.getMarkers());
        writeNullableRightPadded(es.getPadding().getExpression());
    }

    private void writeExternAlias(Cs.ExternAlias ea) {
        output.writeLong(ea.getId().getMostSignificantBits());
        output.writeLong(ea.getId().getLeastSignificantBits());
        writeSpace(ea.getPrefix());
        writeMarkers(ea.getMarkers());
        writeNullableLeftPadded(ea.getPadding().getIdentifier());
    }

    private void writeFixedStatement(Cs.FixedStatement fs) {
        output.writeLong(fs.getId().getMostSignificantBits());
        output.writeLong(fs.getId().getLeastSignificantBits());
        writeSpace(fs.getPrefix());
        writeMarkers(fs.getMarkers());
        writeTree(fs.getDeclarations());
        writeTree(fs.getBlock());
    }

    /**
     * Writes the control part of a foreach-variable loop: the variable, then the iterable, each
     * right-padded and possibly null.
     */
    private void writeForEachLoopControl(Cs.ForEachVariableLoop.Control cp) {
        output.writeLong(cp.getId().getMostSignificantBits());
        output.writeLong(cp.getId().getLeastSignificantBits());
        writeSpace(cp.getPrefix());
        writeMarkers(cp.getMarkers());
        writeNullableRightPadded(cp.getPadding().getVariable());
        writeNullableRightPadded(cp.getPadding().getIterable());
    }

    private void writeForEachVariableLoop(Cs.ForEachVariableLoop fel) {
        output.writeLong(fel.getId().getMostSignificantBits());
        output.writeLong(fel.getId().getLeastSignificantBits());
        writeSpace(fel.getPrefix());
        writeMarkers(fel.getMarkers());
        writeTree(fel.getControlElement());
        writeNullableRightPadded(fel.getPadding().getBody());
    }

    private void writeFunctionPointerType(Cs.FunctionPointerType fpt) {
        output.writeLong(fpt.getId().getMostSignificantBits());
        output.writeLong(fpt.getId().getLeastSignificantBits());
        writeSpace(fpt.getPrefix());
        writeMarkers(fpt.getMarkers());
        writeNullableLeftPadded(fpt.getPadding().getCallingConvention());
        writeNullableContainer(fpt.getPadding().getUnmanagedCallingConventionTypes());
        writeNullableContainer(fpt.getPadding().getParameterTypes());
        output.writeInt(typeTable.indexOf(fpt.getType()));
    }

    private void writeGotoStatement(Cs.GotoStatement gs) {
        output.writeLong(gs.getId().getMostSignificantBits());
        output.writeLong(gs.getId().getLeastSignificantBits());
        writeSpace(gs.getPrefix());
        writeMarkers(gs.getMarkers());
        // Both the case/default keyword and the target may be absent, and each gets its own
        // presence marker, so all four combinations round-trip.
        if (output.writePresence(gs.getCaseOrDefaultKeyword())) {
            writeTree(gs.getCaseOrDefaultKeyword());
        }
        if (output.writePresence(gs.getTarget())) {
            writeTree(gs.getTarget());
        }
    }

    private void writeImplicitElementAccess(Cs.ImplicitElementAccess iea) {
        output.writeLong(iea.getId().getMostSignificantBits());
        output.writeLong(iea.getId().getLeastSignificantBits());
        writeSpace(iea.getPrefix());
        writeMarkers(iea.getMarkers());
        writeNullableContainer(iea.getPadding().getArgumentList());
    }

    private void writeIndexerDeclaration(Cs.IndexerDeclaration id) {
        output.writeLong(id.getId().getMostSignificantBits());
        output.writeLong(id.getId().getLeastSignificantBits());
        writeSpace(id.getPrefix());
        writeMarkers(id.getMarkers());
        writeTreeList(id.getModifiers());
        writeTree(id.getTypeExpression());
        writeNullableRightPadded(id.getPadding().getExplicitInterfaceSpecifier());
        writeTree(id.getIndexer());
        writeNullableContainer(id.getPadding().getParameters());
        writeNullableLeftPadded(id.getPadding().getExpressionBody());
        // Accessors are the last field and optional, guarded by a presence marker after the
        // nullable expression body.
        if (output.writePresence(id.getAccessors())) {
            writeTree(id.getAccessors());
        }
    }

    private void writeInitializerExpression(Cs.InitializerExpression ie) {
        output.writeLong(ie.getId().getMostSignificantBits());
        output.writeLong(ie.getId().getLeastSignificantBits());
        writeSpace(ie.getPrefix());
        writeMarkers(ie.getMarkers());
        writeNullableContainer(ie.getPadding().getExpressions());
    }

    private void writeInterpolatedString(Cs.InterpolatedString is) {
        output.writeLong(is.getId().getMostSignificantBits());
        output.writeLong(is.getId().getLeastSignificantBits());
        writeSpace(is.getPrefix());
        writeMarkers(is.getMarkers());
        // The start and end delimiters are written as strings around the padded parts list, so the
        // parts sit between them in the stream.
        writeString(is.getStart());
        writeRightPaddedList(is.getPadding().getParts());
        writeString(is.getEnd());
    }

    private void writeInterpolation(Cs.Interpolation i) {
        output.writeLong(i.getId().getMostSignificantBits());
        output.writeLong(i.getId().getLeastSignificantBits());
        writeSpace(i.getPrefix());
        writeMarkers(i.getMarkers());
        writeNullableRightPadded(i.getPadding().getExpression());
        writeNullableRightPadded(i.getPadding().getAlignment());
        writeNullableRightPadded(i.getPadding().getFormat());
    }

    private void writeIsPattern(Cs.IsPattern ip) {
        output.writeLong(ip.getId().getMostSignificantBits());
        output.writeLong(ip.getId().getLeastSignificantBits());
        writeSpace(ip.getPrefix());
        writeMarkers(ip.getMarkers());
        writeTree(ip.getExpression());
        writeNullableLeftPadded(ip.getPadding().getPattern());
    }

    private void writeKeyword(Cs.Keyword k) {
        output.writeLong(k.getId().getMostSignificantBits());
        output.writeLong(k.getId().getLeastSignificantBits());
        writeSpace(k.getPrefix());
        writeMarkers(k.getMarkers());
        // The keyword kind is stored by enum ordinal, so reordering or inserting constants in that
        // enum changes the meaning of already written data.
        output.writeInt(k.getKind().ordinal());
    }

    private void writeLambda(Cs.Lambda l) {
        output.writeLong(l.getId().getMostSignificantBits());
        output.writeLong(l.getId().getLeastSignificantBits());
        writeSpace(l.getPrefix());
        writeMarkers(l.getMarkers());
        writeTreeList(l.getAttributeLists());
        writeTree(l.getLambdaExpression());
        // The return type is optional and sits between the lambda expression and the modifiers; a
        // reader must check its marker at this exact point.
        if (output.writePresence(l.getReturnType())) {
            writeTree(l.getReturnType());
        }
        writeTreeList(l.getModifiers());
    }

    private void writeLineDirective(Cs.LineDirective ld) {
        output.writeLong(ld.getId().getMostSignificantBits());
        output.writeLong(ld.getId().getLeastSignificantBits());
        writeSpace(ld.getPrefix());
        writeMarkers(ld.getMarkers());
        // The directive kind is stored by ordinal; the line and file that follow are each guarded
        // by a presence marker.
        output.writeInt(ld.getKind().ordinal());
        if (output.writePresence(ld.getLine())) {
            writeTree(ld.getLine());
        }
        if (output.writePresence(ld.getFile())) {
            writeTree(ld.getFile());
        }
    }

    private void writeListPattern(Cs.ListPattern lp) {
        output.writeLong(lp.getId().getMostSignificantBits());
        output.writeLong(lp.getId().getLeastSignificantBits());
        writeSpace(lp.getPrefix());
        writeMarkers(lp.getMarkers());
        writeNullableContainer(lp.getPadding().getPatterns());
        // The designation is optional and follows the pattern list.
        if (output.writePresence(lp.getDesignation())) {
            writeTree(lp.getDesignation());
        }
    }

    private void writeNameColon(Cs.NameColon nc) {
        output.writeLong(nc.getId().getMostSignificantBits());
        output.writeLong(nc.getId().getLeastSignificantBits());
        writeSpace(nc.getPrefix());
        writeMarkers(nc.getMarkers());
        writeNullableRightPadded(nc.getPadding().getName());
    }

    private void writeNamedExpression(Cs.NamedExpression ne) {
        output.writeLong(ne.getId().getMostSignificantBits());
        output.writeLong(ne.getId().getLeastSignificantBits());
        writeSpace(ne.getPrefix());
        writeMarkers(ne.getMarkers());
        writeNullableRightPadded(ne.getPadding().getName());
        writeTree(ne.getExpression());
    }

    private void writeNamespaceDeclaration(Cs.NamespaceDeclaration nd) {
        output.writeLong(nd.getId().getMostSignificantBits());
        output.writeLong(nd.getId().getLeastSignificantBits());
        writeSpace(nd.getPrefix());
        writeMarkers(nd.getMarkers());
        writeNullableRightPadded(nd.getPadding().getName());
        writeRightPaddedList(nd.getPadding().getExterns());
        writeRightPaddedList(nd.getPadding().getUsings());
        // Externs, usings and members follow the name in the same order as in a compilation unit,
        // and the end space closes the declaration.
        writeRightPaddedList(nd.getPadding().getMembers());
        writeSpace(nd.getEnd());
    }

    private void writeNullSafeExpression(Cs.NullSafeExpression nse) {
        output.writeLong(nse.getId().getMostSignificantBits());
        output.writeLong(nse.getId().getLeastSignificantBits());
        writeSpace(nse.getPrefix());
        writeMarkers(nse.getMarkers());
        writeNullableRightPadded(nse.getPadding().getExpression());
    }

    private void writeNullableDirective(Cs.NullableDirective nd) {
        output.writeLong(nd.getId().getMostSignificantBits());
        output.writeLong(nd.getId().getLeastSignificantBits());
        writeSpace(nd.getPrefix());
        writeMarkers(nd.getMarkers());
        // Setting and target are stored by enum ordinal, so their enum order is part of the
        // format; the target is written only when present.
        output.writeInt(nd.getSetting().ordinal());
        if (output.writePresence(nd.getTarget())) {
            // The target is written only when present, as its ordinal.
            output.writeInt(nd.getTarget().ordinal());
        }
        // The hash spacing and trailing comment follow the setting and target; a null comment is
        // written as a null string.
        writeString(nd.getHashSpacing());
        writeString(nd.getTrailingComment());
    }

    private void writeOperatorDeclaration(Cs.OperatorDeclaration od) {
        output.writeLong(od.getId().getMostSignificantBits());
        output.writeLong(od.getId().getLeastSignificantBits());
        writeSpace(od.getPrefix());
        writeMarkers(od.getMarkers());
        writeTreeList(od.getAttributeLists());
        writeTreeList(od.getModifiers());
        writeNullableRightPadded(od.getPadding().getExplicitInterfaceSpecifier());
        // The operator keyword is always written, while the checked keyword after it may be absent
        // and carries a presence marker.
        writeTree(od.getOperatorKeyword());
        if (output.writePresence(od.getCheckedKeyword())) {
            writeTree(od.getCheckedKeyword());
        }
        writeNullableLeftPadded(od.getPadding().getOperatorToken());
        writeTree(od.getReturnType());
        writeNullableContainer(od.getPadding().getParameters());
        writeTree(od.getBody());
        // This stores the method type, not a plain type, as a type-table index after the body.
        output.writeInt(typeTable.indexOf(od.getMethodType()));
    }

    private void writeParenthesizedVariableDesignation(Cs.ParenthesizedVariableDesignation pvd) {
        output.writeLong(pvd.getId().getMostSignificantBits());
        output.writeLong(pvd.getId().getLeastSignificantBits());
        writeSpace(pvd.getPrefix());
        writeMarkers(pvd.getMarkers());
        writeNullableContainer(pvd.getPadding().getVariables());
        output.writeInt(typeTable.indexOf(pvd.getType()));
    }

    private void writePointerDereference(Cs.PointerDereference pd) {
        output.writeLong(pd.getId().getMostSignificantBits());
        output.writeLong(pd.getId().getLeastSignificantBits());
        writeSpace(pd.getPrefix());
        writeMarkers(pd.getMarkers());
        writeTree(pd.getExpression());
        output.writeInt(typeTable.indexOf(pd.getType()));
    }

    private void writePointerFieldAccess(Cs.PointerFieldAccess pfa) {
        output.writeLong(pfa.getId().getMostSignificantBits());
        output.writeLong(pfa.getId().getLeastSignificantBits());
        writeSpace(pfa.getPrefix());
        writeMarkers(pfa.getMarkers());
        writeTree(pfa.getTarget());
        writeNullableLeftPadded(pfa.getPadding().getName());
        output.writeInt(typeTable.indexOf(pfa.getType()));
    }

    private void writePointerType(Cs.PointerType pt) {
        output.writeLong(pt.getId().getMostSignificantBits());
        output.writeLong(pt.getId().getLeastSignificantBits());
        writeSpace(pt.getPrefix());
        writeMarkers(pt.getMarkers());
        writeNullableRightPadded(pt.getPadding().getElementType());
    }

    private void writePragmaChecksumDirective(Cs.PragmaChecksumDirective pcd) {
        output.writeLong(pcd.getId().getMostSignificantBits());
        output.writeLong(pcd.getId().getLeastSignificantBits());
        writeSpace(pcd.getPrefix());
        writeMarkers(pcd.getMarkers());
        writeString(pcd.getArguments());
    }

    private void writePragmaWarningDirective(Cs.PragmaWarningDirective pwd) {
        output.writeLong(pwd.getId().getMostSignificantBits());
        output.writeLong(pwd.getId().getLeastSignificantBits());
        writeSpace(pwd.getPrefix());
        writeMarkers(pwd.getMarkers());
        // The action is stored by enum ordinal, so changing that enum's order changes how older
        // data is read.
        output.writeInt(pwd.getAction().ordinal());
        writeRightPaddedList(pwd.getPadding().getWarningCodes());
    }

    private void writePropertyDeclaration(Cs.PropertyDeclaration pd) {
        output.writeLong(pd.getId().getMostSignificantBits());
        output.writeLong(pd.getId().getLeastSignificantBits());
        writeSpace(pd.getPrefix());
        writeMarkers(pd.getMarkers());
        writeTreeList(pd.getAttributeLists());
        writeTreeList(pd.getModifiers());
        writeTree(pd.getTypeExpression());
        writeNullableRightPadded(pd.getPadding().getInterfaceSpecifier());
        writeTree(pd.getName());
        // Accessors are optional and come before the expression body and initializer; all three
        // may be absent, each encoded separately.
        if (output.writePresence(pd.getAccessors())) {
            writeTree(pd.getAccessors());
        }
        writeNullableLeftPadded(pd.getPadding().getExpressionBody());
        writeNullableLeftPadded(pd.getPadding().getInitializer());
    }

    /**
     * Walks an OpenRewrite LST and writes it into the binary serialization format.
     */

    // ── Per-language writeXxx methods ────────────────────────────────────────

    private void writePropertyPattern(Cs.PropertyPattern node) {
        // Every node record opens with its UUID as two longs, most significant half first; a
        // reader must consume them in the same order or every later field shifts.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // writeNonNull writes a presence flag and returns it, so the nested write runs only when a
        // value exists; a reader checks the same flag before reading the subtree.
        if (output.writePresence(node.getTypeQualifier())) {
        writeTree((Tree) node.getTypeQualifier());
        }
        writeNullableContainer(node.getPadding().getSubpatterns());
        if (output.writePresence(node.getDesignation())) {
        writeTree((Tree) node.getDesignation());
        }
    }

    private void writeRangeExpression(Cs.RangeExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getStart());
        if (output.writePresence(node.getEnd())) {
        writeTree((Tree) node.getEnd());
        }
    }

    private void writeRefExpression(Cs.RefExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Records the enum ordinal, so reordering or inserting constants in the Kind enum changes
        // how existing output decodes.
        output.writeInt(node.getKind().ordinal());
        writeTree((Tree) node.getExpression());
    }

    /**
     * Holds nothing beyond the common header of id, prefix and markers, so its record is only that
     * header.
     */
    private void writeRefStructConstraint(Cs.RefStructConstraint node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
    }

    private void writeRefType(Cs.RefType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getReadonlyKeyword())) {
        writeTree((Tree) node.getReadonlyKeyword());
        }
        writeTree((Tree) node.getTypeIdentifier());
        // Types go out as an index into the shared type table rather than inline, so the same type
        // referenced by many nodes is written once in the table.
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeRegionDirective(Cs.RegionDirective node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Strings go through writeString rather than the raw output, so they share one string
        // encoding throughout the stream.
        writeString(node.getName());
        writeString(node.getHashSpacing());
    }

    private void writeRelationalPattern(Cs.RelationalPattern node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The operator goes through the nullable left-padded writer, so the whitespace before it
        // is kept along with a presence marker.
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree((Tree) node.getValue());
    }

    private void writeSingleVariableDesignation(Cs.SingleVariableDesignation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getName());
    }

    private void writeSizeOf(Cs.SizeOf node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getExpression());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    /**
     * Only the common header is written; a reader takes the record as complete after the markers.
     */
    private void writeSlicePattern(Cs.SlicePattern node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
    }

    private void writeSpreadExpression(Cs.SpreadExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getExpression());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeStackAllocExpression(Cs.StackAllocExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getExpression());
    }

    private void writeStatementExpression(Cs.StatementExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getStatement());
    }

    private void writeSwitchExpression(Cs.SwitchExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The governing expression is written before the arms, following source order.
        writeNullableRightPadded(node.getPadding().getExpression());
        writeNullableContainer(node.getPadding().getArms());
    }

    private void writeSwitchExpressionArm(Cs.SwitchExpressionArm node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getPattern());
        // The when guard and the arm result both go through the nullable left-padded writer, so a
        // missing guard still leaves a marker in the stream.
        writeNullableLeftPadded(node.getPadding().getWhenExpression());
        writeNullableLeftPadded(node.getPadding().getExpression());
    }

    private void writeTupleElement(Cs.TupleElement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getType());
        if (output.writePresence(node.getName())) {
        writeTree((Tree) node.getName());
        }
    }

    private void writeTupleExpression(Cs.TupleExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getArguments());
    }

    private void writeTupleType(Cs.TupleType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getElements());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeTypeWithArguments(Cs.TypeWithArguments node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getTypeExpression());
        writeNullableContainer(node.getPadding().getArguments());
    }

    private void writeUnary(Cs.Unary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree((Tree) node.getExpression());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeUndefDirective(Cs.UndefDirective node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getSymbol());
    }

    private void writeUnsafeStatement(Cs.UnsafeStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getBlock());
    }

    private void writeUsingDirective(Cs.UsingDirective node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Global, static and alias are each optional padded parts written through the nullable
        // writers, so each carries a presence marker; the namespace or type is required and
        // follows as a plain subtree.
        writeNullableRightPadded(node.getPadding().getGlobal());
        writeNullableLeftPadded(node.getPadding().getStatic());
        writeNullableRightPadded(node.getPadding().getAlias());
        writeTree((Tree) node.getNamespaceOrType());
    }

    private void writeUsingStatement(Cs.UsingStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getExpression());
        writeTree((Tree) node.getStatement());
    }

    private void writeWarningDirective(Cs.WarningDirective node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getMessage());
    }

    private void writeWhenClause(Cs.WhenClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getCondition());
    }

    private void writeWithExpression(Cs.WithExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getExpression());
        writeNullableLeftPadded(node.getPadding().getInitializer());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeYield(Cs.Yield node) {
        // The keyword is always written as a subtree; only the expression after it is optional and
        // flag-guarded.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getReturnOrBreakKeyword());
        if (output.writePresence(node.getExpression())) {
        writeTree((Tree) node.getExpression());
        }
    }

    /**
     * Doc comment nodes have no prefix; the header is id then markers, and trailing whitespace
     * goes last as the suffix, unlike most nodes.
     */
    private void writeDocComment(CsDocComment.DocComment node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getBody());
        writeString(node.getSuffix());
    }

    /**
     * The margin takes the slot where other nodes write their prefix, ahead of the markers.
     */
    private void writeJavadocLineBreak(CsDocComment.LineBreak node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getMargin());
        writeMarkers(node.getMarkers());
    }

    /**
     * Unlike the other doc-comment lists, the space and value lists here are nullable, so each
     * carries its own presence marker.
     */
    private void writeXmlAttribute(CsDocComment.XmlAttribute node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        // Nullable list: absent and empty are recorded differently, so a reader can restore null
        // rather than an empty list.
        writeNullableTreeList(node.getSpaceBeforeEquals());
        writeNullableTreeList(node.getValue());
    }

    private void writeXmlCrefAttribute(CsDocComment.XmlCrefAttribute node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeNullableTreeList(node.getSpaceBeforeEquals());
        writeNullableTreeList(node.getValue());
        if (output.writePresence(node.getReference())) {
        writeTree((Tree) node.getReference());
        }
    }

    /**
     * The four lists are written in source order of the tag: attributes, space before the closing
     * bracket, content, then the closing tag's space; a reader must use the same sequence.
     */
    private void writeXmlElement(CsDocComment.XmlElement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getAttributes());
        writeTreeList(node.getSpaceBeforeClose());
        writeTreeList(node.getContent());
        writeTreeList(node.getClosingTagSpaceBeforeClose());
    }

    private void writeXmlEmptyElement(CsDocComment.XmlEmptyElement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getAttributes());
        writeTreeList(node.getSpaceBeforeSlashClose());
    }

    private void writeXmlNameAttribute(CsDocComment.XmlNameAttribute node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeNullableTreeList(node.getSpaceBeforeEquals());
        writeNullableTreeList(node.getValue());
        if (output.writePresence(node.getParamName())) {
        writeTree((Tree) node.getParamName());
        }
    }

    /**
     * Doc text has no prefix; whitespace lives inside the text string itself.
     */
    private void writeXmlText(CsDocComment.XmlText node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getText());
    }

    private void writeFromClause(Linq.FromClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getTypeIdentifier())) {
        writeTree((Tree) node.getTypeIdentifier());
        }
        // The identifier goes through the nullable right-padded writer, so it carries its own
        // presence marker, while the optional type identifier before it uses a presence flag.
        writeNullableRightPadded(node.getPadding().getIdentifier());
        writeTree((Tree) node.getExpression());
    }

    private void writeGroupClause(Linq.GroupClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getGroupExpression());
        writeTree((Tree) node.getKey());
    }

    private void writeJoinClause(Linq.JoinClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The identifier, in-expression and left expression are written in that order, then the
        // right expression, then the optional into part last.
        writeNullableRightPadded(node.getPadding().getIdentifier());
        writeNullableRightPadded(node.getPadding().getInExpression());
        writeNullableRightPadded(node.getPadding().getLeftExpression());
        writeTree((Tree) node.getRightExpression());
        writeNullableLeftPadded(node.getPadding().getInto());
    }

    private void writeJoinIntoClause(Linq.JoinIntoClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getIdentifier());
    }

    private void writeLetClause(Linq.LetClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getIdentifier());
        writeTree((Tree) node.getExpression());
    }

    private void writeOrderByClause(Linq.OrderByClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // A list of right-padded entries keeps the whitespace after each ordering, such as before
        // a separating comma.
        writeRightPaddedList(node.getPadding().getOrderings());
    }

    private void writeOrdering(Linq.Ordering node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getExpression());
        if (output.writePresence(node.getDirection())) {
        // The direction ordinal is written only after a true presence flag, so a missing direction
        // costs just the flag.
        output.writeInt(node.getDirection().ordinal());
        }
    }

    private void writeQueryBody(Linq.QueryBody node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getClauses());
        if (output.writePresence(node.getSelectOrGroup())) {
        writeSelectOrGroup(node.getSelectOrGroup());
        }
        if (output.writePresence(node.getContinuation())) {
        writeTree((Tree) node.getContinuation());
        }
    }

    private void writeQueryContinuation(Linq.QueryContinuation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getIdentifier());
        writeTree((Tree) node.getBody());
    }

    private void writeQueryExpression(Linq.QueryExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getFromClause());
        writeTree((Tree) node.getBody());
    }

    private void writeSelectClause(Linq.SelectClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getExpression());
    }

    private void writeWhereClause(Linq.WhereClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getCondition());
    }

    /**
     * Add and Copy share one layout of keyword, nullable flags, then the form, so a reader can
     * decode both the same way.
     */
    private void writeAdd(Docker.Add node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        writeNullableTreeList(node.getFlags());
        writeForm(node.getForm());
    }

    private void writeArg(Docker.Arg node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        writeTree((Tree) node.getName());
        if (output.writePresence(node.getValue())) {
        writeTree((Tree) node.getValue());
        }
    }

    private void writeArgument(Docker.Argument node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getContents());
    }

    private void writeCmd(Docker.Cmd node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        // Cmd and Entrypoint both write the keyword then the command through writeCommandForm,
        // giving them the same record shape.
        writeCommandForm(node.getCommand());
    }

    private void writeCopy(Docker.Copy node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        writeNullableTreeList(node.getFlags());
        writeForm(node.getForm());
    }

    private void writeCopyShellForm(Docker.CopyShellForm node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getSources());
        writeTree((Tree) node.getDestination());
    }

    private void writeEntrypoint(Docker.Entrypoint node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        writeCommandForm(node.getCommand());
    }

    private void writeEnv(Docker.Env node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        // The pairs are not trees: a count, then each pair's id, prefix, markers, key, equals flag
        // and value.
        output.writeInt(node.getPairs().size());
        for (Docker.Env.EnvPair pair : node.getPairs()) {
            output.writeLong(pair.getId().getMostSignificantBits());
            output.writeLong(pair.getId().getLeastSignificantBits());
            writeSpace(pair.getPrefix());
            writeMarkers(pair.getMarkers());
            writeTree(pair.getKey());
            output.writeBoolean(pair.isHasEquals());
            writeTree(pair.getValue());
        }
    }

    private void writeEnvironmentVariable(Docker.EnvironmentVariable node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        // One boolean records whether the name was braced, so the variable can be printed again in
        // its original form.
        output.writeBoolean(node.isBraced());
    }

    private void writeExecForm(Docker.ExecForm node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getArguments());
        // Whitespace before the closing bracket is written after the arguments, matching where it
        // sits in the source.
        writeSpace(node.getClosingBracketPrefix());
    }

    private void writeExpose(Docker.Expose node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        writeTreeList(node.getPorts());
    }

    /**
     * Serializes an OpenRewrite LST tree into the V3 binary format.
     */

    /**
     * Docker file layout: id, source path, prefix, markers, charset, BOM, checksum, attributes,
     * args, stages, eof. Charset comes before the attributes here but after them for Go and Groovy
     * units, so each reader needs its own order.
     */
    private void writeDockerFile(Docker.File obj) {
        // The id is two longs, most significant half first, so a reader rebuilds the UUID from the
        // high and low 64 bits in that order.
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        // A null path goes through writeString as null rather than as a string, so absent and
        // empty stay distinct.
        writeString(obj.getSourcePath() != null ? obj.getSourcePath().toString() : null);
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        // Written from the stored charset name string, not from a Charset object as the Go and
        // Groovy units do.
        writeString(obj.getCharsetName());
        output.writeBoolean(obj.isCharsetBomMarked());
        // The body runs only when the presence flag reports a value, so the reader must read the
        // flag before deciding to read the checksum fields.
        if (output.writePresence(obj.getChecksum())) {
            writeString(obj.getChecksum().getAlgorithm());
            byte[] v = (obj.getChecksum().getValue());
            // Length prefix comes before the raw bytes, so the reader knows how many to take. For
            // example a 32-byte digest is an int 32 followed by 32 bytes, and an empty array is
            // just an int 0.
            output.writeInt(v.length);
            output.writeBytes(v);

        }
        // Attribute fields are written in a fixed order: three timestamps, three permission
        // booleans, then size as a long.
        if (output.writePresence(obj.getFileAttributes())) {
            // Each timestamp is stored as its toString text, and a missing timestamp is stored as
            // null.
            writeString(obj.getFileAttributes().getCreationTime() != null ? obj.getFileAttributes().getCreationTime().toString() : null);
            writeString(obj.getFileAttributes().getLastModifiedTime() != null ? obj.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(obj.getFileAttributes().getLastAccessTime() != null ? obj.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(obj.getFileAttributes().isReadable());
            output.writeBoolean(obj.getFileAttributes().isWritable());
            output.writeBoolean(obj.getFileAttributes().isExecutable());
            output.writeLong(obj.getFileAttributes().getSize());

        }
        // Global args come before the stages so the reader rebuilds them in source order.
        writeTreeList(obj.getGlobalArgs());
        writeTreeList(obj.getStages());
        writeSpace(obj.getEof());
    }

    private void writeDockerFlag(Docker.Flag obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString(obj.getName());
        // A missing flag value writes only the presence flag and no subtree.
        if (output.writePresence(obj.getValue())) {
            writeTree((org.openrewrite.Tree) (obj.getValue()));

        }
    }

    private void writeDockerFrom(Docker.From obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());
        // Flags may be null as a whole, which the nullable list writer encodes separately from an
        // empty list.
        writeNullableTreeList(obj.getFlags());

        writeTree((org.openrewrite.Tree) (obj.getImageName()));
        // Tag and digest are each optional and keep their own presence flag, so any mix of them
        // round-trips.
        if (output.writePresence(obj.getTag())) {
            writeTree((org.openrewrite.Tree) (obj.getTag()));

        }
        if (output.writePresence(obj.getDigest())) {
            writeTree((org.openrewrite.Tree) (obj.getDigest()));

        }
        // The AS clause is not a tree: a presence flag, then its id, prefix, markers, keyword and
        // name.
        if (output.writePresence(obj.getAs())) {
            output.writeLong(obj.getAs().getId().getMostSignificantBits());
            output.writeLong(obj.getAs().getId().getLeastSignificantBits());
            writeSpace(obj.getAs().getPrefix());
            writeMarkers(obj.getAs().getMarkers());
            writeKeyword(obj.getAs().getKeyword());
            writeTree(obj.getAs().getName());
        }
    }

    private void writeDockerHealthcheck(Docker.Healthcheck obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());
        writeNullableTreeList(obj.getFlags());

        // The prefix is written even when no command follows, so the whitespace before the none
        // form is kept.
        writeSpace(obj.getNonePrefix());
        // Absent when the healthcheck has no command; only the flag is written then.
        if (output.writePresence(obj.getCmd())) {
            writeTree((org.openrewrite.Tree) (obj.getCmd()));

        }
    }

    private void writeDockerHeredocBody(Docker.HeredocBody obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString(obj.getOpening());
        // The content lines are stored as plain strings, not subtrees, between the opening and
        // closing strings.
        writeStringList(obj.getContentLines());

        writeString(obj.getClosing());
    }

    private void writeDockerHeredocForm(Docker.HeredocForm obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString(obj.getPreamble());
        // The destination is optional and is flagged before the bodies list.
        if (output.writePresence(obj.getDestination())) {
            writeTree((org.openrewrite.Tree) (obj.getDestination()));

        }
        writeTreeList(obj.getBodies());

    }

    private void writeDockerLabel(Docker.Label obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());
        output.writeInt(0);
    }

    private void writeDockerLiteral(Docker.Literal obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString(obj.getText());
        // The quote style is optional. When present it is stored by enum ordinal, so reordering
        // the enum constants would change what stored data decodes to.
        if (output.writePresence(obj.getQuoteStyle())) {
            output.writeInt(obj.getQuoteStyle().ordinal());

        }
    }

    private void writeDockerMaintainer(Docker.Maintainer obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());

        writeTree((org.openrewrite.Tree) (obj.getText()));
    }

    private void writeDockerOnbuild(Docker.Onbuild obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());

        writeTree(obj.getInstruction());
    }

    private void writeDockerPort(Docker.Port obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString(obj.getText());
        // Start and end are optional and each narrowed to int, with separate presence flags so a
        // port with only a start stays distinct from one with both.
        if (output.writePresence(obj.getStart())) {
            output.writeInt((int) (obj.getStart()));

        }
        if (output.writePresence(obj.getEnd())) {
            output.writeInt((int) (obj.getEnd()));

        }
        // Protocol is required and stored by ordinal. A null protocol would fail here, and
        // reordering the enum would change the meaning of stored files.
        output.writeInt(obj.getProtocol().ordinal());

    }

    private void writeDockerRun(Docker.Run obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());
        // Flags precede the command, matching the layout used by From and Healthcheck.
        writeNullableTreeList(obj.getFlags());

        writeTree((org.openrewrite.Tree) (obj.getCommand()));
    }

    private void writeDockerShell(Docker.Shell obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());
        // The bracket prefixes surround the argument list so the exact bracket spacing survives a
        // round trip.
        writeSpace(obj.getOpeningBracketPrefix());
        writeTreeList(obj.getArguments());
        writeSpace(obj.getClosingBracketPrefix());
    }

    private void writeDockerShellForm(Docker.ShellForm obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getArgument()));
    }

    private void writeDockerStage(Docker.Stage obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        // The From node is written before the instructions that follow it in the stage.
        writeTree((org.openrewrite.Tree) (obj.getFrom()));
        writeTreeList(obj.getInstructions());

    }

    private void writeDockerStopsignal(Docker.Stopsignal obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());

        writeTree((org.openrewrite.Tree) (obj.getSignal()));
    }

    private void writeDockerUser(Docker.User obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());

        writeTree((org.openrewrite.Tree) (obj.getUser()));
        // The user is required, while the group is optional and flagged.
        if (output.writePresence(obj.getGroup())) {
            writeTree((org.openrewrite.Tree) (obj.getGroup()));

        }
    }

    private void writeDockerVolume(Docker.Volume obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());
        // The JSON-form flag is written before the bracket prefixes, so the reader knows the form
        // before it reads them.
        output.writeBoolean(obj.isJsonForm());
        writeSpace(obj.getOpeningBracketPrefix());
        writeTreeList(obj.getValues());
        writeSpace(obj.getClosingBracketPrefix());
    }

    private void writeDockerWorkdir(Docker.Workdir obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());

        writeTree((org.openrewrite.Tree) (obj.getPath()));
    }

    private void writeGoChannel(Go.Channel obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        // The channel direction is stored by enum ordinal, which ties the stored data to the
        // constant order.
        output.writeInt(obj.getDir().ordinal());
        writeTree((org.openrewrite.Tree) (obj.getValue()));
    }

    private void writeGoCommClause(Go.CommClause obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        // The comm part is optional and flagged, then the colon space and the padded body follow.
        if (output.writePresence(obj.getComm())) {
            writeTree((org.openrewrite.Tree) (obj.getComm()));

        }
        writeSpace(obj.getColon());
        writeRightPaddedList(obj.getPadding().getBody());
    }

    /**
     * Go unit layout differs from Docker: source path comes after markers, and file attributes
     * come before charset.
     */
    private void writeGoCompilationUnit(Go.CompilationUnit obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString(obj.getSourcePath() != null ? obj.getSourcePath().toString() : null);
        if (output.writePresence(obj.getFileAttributes())) {
            writeString(obj.getFileAttributes().getCreationTime() != null ? obj.getFileAttributes().getCreationTime().toString() : null);
            writeString(obj.getFileAttributes().getLastModifiedTime() != null ? obj.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(obj.getFileAttributes().getLastAccessTime() != null ? obj.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(obj.getFileAttributes().isReadable());
            output.writeBoolean(obj.getFileAttributes().isWritable());
            output.writeBoolean(obj.getFileAttributes().isExecutable());
            output.writeLong(obj.getFileAttributes().getSize());

        }
        // The charset is written by its canonical name.
        writeString(obj.getCharset().name());
        output.writeBoolean(obj.isCharsetBomMarked());
        if (output.writePresence(obj.getChecksum())) {
            writeString(obj.getChecksum().getAlgorithm());
            byte[] v = (obj.getChecksum().getValue());
            output.writeInt(v.length);
            output.writeBytes(v);

        }

        // The package declaration may be absent, so the nullable padded writer records that.
        writeNullableRightPadded(obj.getPadding().getPackageDecl());
        // Imports are written as a container, keeping their surrounding delimiters and padding.
        writeNullableContainer(obj.getImportsContainer());
        writeRightPaddedList(obj.getPadding().getStatements());
        writeSpace(obj.getEof());
    }

    private void writeGoComposite(Go.Composite obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        // The type expression is optional and flagged, as in a composite literal with no explicit
        // type.
        if (output.writePresence(obj.getTypeExpr())) {
            writeTree((org.openrewrite.Tree) (obj.getTypeExpr()));

        }
        writeNullableContainer(obj.getPadding().getElements());
    }

    private void writeGoDefer(Go.Defer obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getExpression()));
    }

    private void writeGoFallthrough(Go.Fallthrough obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
    }

    private void writeGoFuncType(Go.FuncType obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeNullableContainer(obj.getPadding().getParameters());
        // The return type is optional and comes after the parameter container.
        if (output.writePresence(obj.getReturnType())) {
            writeTree((org.openrewrite.Tree) (obj.getReturnType()));

        }
    }

    private void writeGoGoStatement(Go.GoStatement obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getExpression()));
    }

    private void writeGoGoto(Go.Goto obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getLabelIdent()));
    }

    private void writeGoIndexList(Go.IndexList obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getTarget()));
        writeNullableContainer(obj.getPadding().getIndices());
    }

    private void writeGoInterfaceType(Go.InterfaceType obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getBody()));
    }

    private void writeGoKeyValue(Go.KeyValue obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getKeyExpr()));

        writeNullableLeftPadded(obj.getPadding().getValue());
    }

    private void writeGoMapType(Go.MapType obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeSpace(obj.getOpenBracket());

        // The key is nullable padded, so a map type without a key keeps that shape.
        writeNullableRightPadded(obj.getPadding().getKey());

        writeTree((org.openrewrite.Tree) (obj.getValue()));
    }

    private void writeGoMultiAssignment(Go.MultiAssignment obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeRightPaddedList(obj.getPadding().getVariables());
        writeNullableLeftPadded(obj.getPadding().getOperator());
        writeRightPaddedList(obj.getPadding().getValues());
    }

    private void writeGoPointerType(Go.PointerType obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getElem()));
    }

    private void writeGoSend(Go.Send obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getChannelExpr()));
        writeNullableLeftPadded(obj.getPadding().getArrow());
    }

    private void writeGoSliceExpr(Go.SliceExpr obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getIndexed()));
        writeSpace(obj.getOpenBracket());

        // Low and high bounds are each nullable padded, and max has its own flag, so every omitted
        // slice index round-trips.
        writeNullableRightPadded(obj.getPadding().getLow());

        writeNullableRightPadded(obj.getPadding().getHigh());
        if (output.writePresence(obj.getMax())) {
            writeTree((org.openrewrite.Tree) (obj.getMax()));

        }
        writeSpace(obj.getCloseBracket());
    }

    private void writeStatementExpression(Go.StatementExpression obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getStatement()));
    }

    private void writeGoStructType(Go.StructType obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getBody()));
    }

    private void writeGoTypeDecl(Go.TypeDecl obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getName()));

        writeNullableLeftPadded(obj.getPadding().getAssign());
        // The definition is optional and flagged; the assign padding before it has its own flag.
        if (output.writePresence(obj.getDefinition())) {
            writeTree((org.openrewrite.Tree) (obj.getDefinition()));

        }
        writeNullableContainer(obj.getPadding().getSpecs());
    }

    private void writeGoTypeList(Go.TypeList obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeNullableContainer(obj.getPadding().getTypes());
    }

    private void writeBinary(G.Binary obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getLeft()));
        writeNullableLeftPadded(obj.getPadding().getOperator());
        writeTree((org.openrewrite.Tree) (obj.getRight()));
        writeSpace(obj.getAfter());
        // The type-table index is written last, after all syntax fields.
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    /**
     * Groovy unit layout: id, shebang, then prefix. This is the only writer here that puts a field
     * between the id and the prefix.
     */
    private void writeGroovyCompilationUnit(G.CompilationUnit obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        // The shebang may be null and is written before the prefix, since it precedes all other
        // source text.
        writeString(obj.getShebang());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString(obj.getSourcePath() != null ? obj.getSourcePath().toString() : null);
        if (output.writePresence(obj.getFileAttributes())) {
            writeString(obj.getFileAttributes().getCreationTime() != null ? obj.getFileAttributes().getCreationTime().toString() : null);
            writeString(obj.getFileAttributes().getLastModifiedTime() != null ? obj.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(obj.getFileAttributes().getLastAccessTime() != null ? obj.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(obj.getFileAttributes().isReadable());
            output.writeBoolean(obj.getFileAttributes().isWritable());
            output.writeBoolean(obj.getFileAttributes().isExecutable());
            output.writeLong(obj.getFileAttributes().getSize());

        }
        writeString(obj.getCharset().name());
        output.writeBoolean(obj.isCharsetBomMarked());
        if (output.writePresence(obj.getChecksum())) {
            writeString(obj.getChecksum().getAlgorithm());
            byte[] v = (obj.getChecksum().getValue());
            output.writeInt(v.length);
            output.writeBytes(v);

        }
        writeNullableRightPadded(obj.getPadding().getPackageDeclaration());
        writeRightPaddedList(obj.getPadding().getStatements());
        writeSpace(obj.getEof());
    }

    /**
     * Only the id and the wrapped expression are written. There is no prefix or markers, because
     * the expression carries its own.
     */
    private void writeExpressionStatement(G.ExpressionStatement obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeTree((org.openrewrite.Tree) (obj.getExpression()));
    }

    /**
     * The GString value has no prefix; markers follow the id directly, and the brace flag comes
     * last.
     */
    private void writeGroovyGStringValue(G.GString.Value obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeMarkers(obj.getMarkers());
        writeTree((org.openrewrite.Tree) (obj.getTree()));
        writeSpace(obj.getAfter());
        output.writeBoolean(obj.isEnclosedInBraces());
    }

    private void writeGroovyGString(G.GString obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString(obj.getDelimiter());
        writeTreeList(obj.getStrings());
        // The type index follows the string parts.
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    private void writeGroovyListLiteral(G.ListLiteral obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeNullableContainer(obj.getPadding().getElements());
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    private void writeGroovyMapEntry(G.MapEntry obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        // The key is nullable padded, so an entry without a key keeps that shape.
        writeNullableRightPadded(obj.getPadding().getKey());

        writeTree((org.openrewrite.Tree) (obj.getValue()));
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    private void writeGroovyMapLiteral(G.MapLiteral obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeNullableContainer(obj.getPadding().getElements());
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    private void writeGroovyRange(G.Range obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getFrom()));
        // The inclusive flag is written as a left-padded value between the two bounds.
        writeNullableLeftPadded(obj.getPadding().getInclusive());

        writeTree((org.openrewrite.Tree) (obj.getTo()));
    }

    private void writeGroovyTupleExpression(G.TupleExpression obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeNullableContainer(obj.getPadding().getVariables());
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    private void writeUnary(G.Unary obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeNullableLeftPadded(obj.getPadding().getOperator());
        writeTree((org.openrewrite.Tree) (obj.getExpression()));
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    private void writeHclAttribute(Hcl.Attribute obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getName()));
        // The type is left-padded, keeping the space before the assignment or colon token.
        writeNullableLeftPadded(obj.getPadding().getType());
        writeTree((org.openrewrite.Tree) (obj.getValue()));
        // The trailing comma is optional and flagged.
        if (output.writePresence(obj.getComma())) {
            writeTree((org.openrewrite.Tree) (obj.getComma()));

        }
    }

    private void writeHclAttributeAccess(Hcl.AttributeAccess obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getAttribute()));

        writeNullableLeftPadded(obj.getPadding().getName());
    }

    /**
     * Tree writer that serializes trees to a compact binary format.
     */

    private void writeHclBinary(Hcl.Binary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // Every node record starts the same way: the 128-bit id as two longs, most significant
        // half first, then prefix space and markers. The reader has to consume fields in exactly
        // this order, so any reordering here breaks every stream already written.
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLeft());
        // Operator padding goes through the nullable helper, so a null operator encodes as absence
        // rather than failing. The left and right operands are written unconditionally.
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getRight());
    }

    private void writeHclBlock(Hcl.Block node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // A presence flag comes before each optional child. The reader checks the flag before
        // reading the child, so when the type is null nothing beyond the flag is written.
        if (output.writePresence(node.getType())) {
            writeTree(node.getType());
        }
        writeTreeList(node.getLabels());
        writeSpace(node.getOpen());
        writeTreeList(node.getBody());
        writeSpace(node.getEnd());
    }

    private void writeHclConditional(Hcl.Conditional node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCondition());
        writeNullableLeftPadded(node.getPadding().getTruePart());
        writeNullableLeftPadded(node.getPadding().getFalsePart());
    }

    private void writeHclConfigFile(Hcl.ConfigFile node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // A null source path is passed on as a null string rather than skipped, so this slot is
        // always present in the stream.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        // File attributes are optional as a group. When they are present, the three timestamps,
        // the three permission flags and the size follow in this fixed order. Each timestamp is
        // written as its string form, or as null when it is unset.
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The HCL file stores its charset by name as it is held on the node, while the JavaScript
        // unit writes the name from its charset object; the two layouts differ here.
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        // The checksum bytes carry an explicit length prefix. A 32-byte digest, for example, is
        // written as the algorithm string, the int 32, and then 32 raw bytes.
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        writeTreeList(node.getBody());
        writeSpace(node.getEof());
    }

    private void writeHclEmpty(Hcl.Empty node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
    }

    private void writeHclForIntro(Hcl.ForIntro node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Container-typed children go through the nullable container writer, which finds the
        // container's accessors reflectively using the cached methods above.
        writeNullableContainer(node.getPadding().getVariables());
        writeTree(node.getIn());
    }

    private void writeHclForObject(Hcl.ForObject node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getIntro());
        writeNullableLeftPadded(node.getPadding().getUpdateName());
        writeNullableLeftPadded(node.getPadding().getUpdateValue());
        if (output.writePresence(node.getEllipsis())) {
            writeTree(node.getEllipsis());
        }
        writeNullableLeftPadded(node.getPadding().getCondition());
        writeSpace(node.getEnd());
    }

    private void writeHclForTuple(Hcl.ForTuple node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getIntro());
        writeNullableLeftPadded(node.getPadding().getUpdate());
        writeNullableLeftPadded(node.getPadding().getCondition());
        writeSpace(node.getEnd());
    }

    private void writeHclFunctionCall(Hcl.FunctionCall node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getName());
        writeNullableContainer(node.getPadding().getArguments());
    }

    private void writeHclHeredocTemplate(Hcl.HeredocTemplate node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getArrow());
        writeTree(node.getDelimiter());
        writeTreeList(node.getExpressions());
        writeSpace(node.getEnd());
    }

    private void writeHclIdentifier(Hcl.Identifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
    }

    private void writeHclIndexPosition(Hcl.Index.Position node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getPosition());
    }

    private void writeHclIndex(Hcl.Index node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getIndexed());
        writeTree(node.getPosition());
    }

    private void writeHclLegacyIndexAttributeAccess(Hcl.LegacyIndexAttributeAccess node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getBase());
        writeTree(node.getIndex());
    }

    private void writeHclLiteral(Hcl.Literal node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The literal value is reduced to its toString form, so its original runtime type is not
        // kept. The value source keeps the exact text as written.
        writeString(node.getValue() != null ? node.getValue().toString() : null);
        writeString(node.getValueSource());
    }

    private void writeHclObjectValue(Hcl.ObjectValue node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getAttributes());
    }

    private void writeHclParentheses(Hcl.Parentheses node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getExpression());
    }

    private void writeHclQuotedTemplate(Hcl.QuotedTemplate node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getExpressions());
    }

    private void writeHclSplatOperator(Hcl.Splat.Operator node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The enum is stored by ordinal, so reordering or inserting constants in the splat type
        // enum silently changes the meaning of existing data; only appending at the end keeps old
        // streams readable.
        output.writeInt(node.getType().ordinal());
        writeNullableRightPadded(node.getSplat());
    }

    private void writeHclSplat(Hcl.Splat node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getSelect());
        writeTree(node.getOperator());
    }

    private void writeHclTemplateInterpolation(Hcl.TemplateInterpolation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getExpression());
    }

    private void writeHclTuple(Hcl.Tuple node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getValues());
    }

    private void writeHclUnary(Hcl.Unary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Stored by ordinal: the order of the unary operator enum is part of the format, and any
        // change other than appending at the end breaks stored trees.
        output.writeInt(node.getOperator().ordinal());
        writeTree(node.getExpression());
    }

    private void writeHclVariableExpression(Hcl.VariableExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getName())) {
            writeTree(node.getName());
        }
    }

    private void writeJSAlias(JS.Alias node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getPropertyName());
        writeTree(node.getAlias());
    }

    private void writeJSArrayBindingPattern(JS.ArrayBindingPattern node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getElements());
        // The type index is written last, after all child trees. The reader must therefore rebuild
        // the children before it can resolve the node's type.
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeJSArrowFunction(JS.ArrowFunction node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLeadingAnnotations());
        writeTreeList(node.getModifiers());
        if (output.writePresence(node.getTypeParameters())) {
            writeTree(node.getTypeParameters());
        }
        writeTree(node.getLambda());
        if (output.writePresence(node.getReturnTypeExpression())) {
            writeTree(node.getReturnTypeExpression());
        }
    }

    private void writeJSAs(JS.As node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getLeft());
        writeTree(node.getRight());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeAssignmentOperation(JS.AssignmentOperation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getVariable());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getAssignment());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void visitAwait(JS.Await node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getExpression());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeBinary(JS.Binary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLeft());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getRight());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeJSBindingElement(JS.BindingElement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getPropertyName());
        writeTree(node.getName());
        writeNullableLeftPadded(node.getPadding().getInitializer());
        // Binding elements record the variable type rather than the expression type; this is the
        // one slot the reader fills for this node.
        output.writeInt(typeTable.indexOf(node.getVariableType()));
    }

    private void writeCompilationUnit(JS.CompilationUnit node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // In the JavaScript unit, the source path and file attributes come after prefix and
        // markers, while the HCL config file writes them before its prefix. Each reader must
        // follow its own node's order.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        // The charset name is read unconditionally, so this line assumes the unit always has a
        // charset.
        writeString(node.getCharset().name());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        // Imports and statements keep their right padding per element, so spacing and separators
        // after each entry survive a round trip.
        writeRightPaddedList(node.getPadding().getImports());
        writeRightPaddedList(node.getPadding().getStatements());
        writeSpace(node.getEof());
    }

    private void writeJSComputedPropertyMethodDeclaration(JS.ComputedPropertyMethodDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLeadingAnnotations());
        writeTreeList(node.getModifiers());
        if (output.writePresence(node.getTypeParameters())) {
            writeTree(node.getTypeParameters());
        }
        if (output.writePresence(node.getReturnTypeExpression())) {
            writeTree(node.getReturnTypeExpression());
        }
        writeTree(node.getName());
        writeNullableContainer(node.getPadding().getParameters());
        if (output.writePresence(node.getBody())) {
            writeTree(node.getBody());
        }
        // Computed-property methods record the method type, not an expression type. The slot sits
        // after the optional body, so an absent body changes nothing in the layout after its
        // presence flag.
        output.writeInt(typeTable.indexOf(node.getMethodType()));
    }

    private void writeJSComputedPropertyName(JS.ComputedPropertyName node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getExpression());
    }

    private void writeJSConditionalType(JS.ConditionalType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCheckType());
        writeNullableLeftPadded(node.getPadding().getCondition());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeDelete(JS.Delete node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getExpression());
    }

    private void writeJSExportAssignment(JS.ExportAssignment node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The export-equals flag is a bare boolean ahead of the padded expression, so it is always
        // written, even when the expression is absent.
        output.writeBoolean(node.isExportEquals());
        writeNullableLeftPadded(node.getPadding().getExpression());
    }

    private void writeJSExportDeclaration(JS.ExportDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getModifiers());
        writeNullableLeftPadded(node.getPadding().getTypeOnly());
        if (output.writePresence(node.getExportClause())) {
            writeTree(node.getExportClause());
        }
        writeNullableLeftPadded(node.getPadding().getModuleSpecifier());
        if (output.writePresence(node.getAttributes())) {
            writeTree(node.getAttributes());
        }
    }

    private void writeJSExportSpecifier(JS.ExportSpecifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getTypeOnly());
        writeTree(node.getSpecifier());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeExpressionStatement(JS.ExpressionStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getExpression());
    }

    private void writeJSExpressionWithTypeArguments(JS.ExpressionWithTypeArguments node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getClazz());
        writeNullableContainer(node.getPadding().getTypeArguments());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeJSForInLoop(JS.ForInLoop node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getControl());
        writeNullableRightPadded(node.getPadding().getBody());
    }

    private void writeJSForOfLoop(JS.ForOfLoop node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The await space may be null; a null space and an empty space are kept distinct through
        // the nullable space writer.
        writeNullableSpace(node.getAwait());
        writeTree(node.getLoop());
    }

    private void writeFunctionCall(JS.FunctionCall node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getFunction());
        writeNullableContainer(node.getPadding().getTypeParameters());
        writeNullableContainer(node.getPadding().getArguments());
        // Function calls index the function's type rather than a general expression type.
        output.writeInt(typeTable.indexOf(node.getFunctionType()));
    }

    private void writeFunctionType(JS.FunctionType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getModifiers());
        writeNullableLeftPadded(node.getPadding().getConstructorType());
        if (output.writePresence(node.getTypeParameters())) {
            writeTree(node.getTypeParameters());
        }
        writeNullableContainer(node.getPadding().getParameters());
        writeNullableLeftPadded(node.getPadding().getReturnType());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeImport(JS.Import node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getModifiers());
        if (output.writePresence(node.getImportClause())) {
            writeTree(node.getImportClause());
        }
        writeNullableLeftPadded(node.getPadding().getModuleSpecifier());
        if (output.writePresence(node.getAttributes())) {
            writeTree(node.getAttributes());
        }
        writeNullableLeftPadded(node.getPadding().getInitializer());
    }

    private void writeJSImportAttribute(JS.ImportAttribute node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getName());
        writeNullableLeftPadded(node.getPadding().getValue());
    }

    private void writeJSImportAttributes(JS.ImportAttributes node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Stored by ordinal, so the token enum's constant order is part of the format, just like
        // the other ordinal fields.
        output.writeInt(node.getToken().ordinal());
        writeNullableContainer(node.getPadding().getElements());
    }

    private void writeJSImportClause(JS.ImportClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The type-only marker is a plain boolean here, while export and import specifiers carry
        // theirs as left-padded values with spacing.
        output.writeBoolean(node.isTypeOnly());
        writeNullableRightPadded(node.getPadding().getName());
        if (output.writePresence(node.getNamedBindings())) {
            writeTree(node.getNamedBindings());
        }
    }

    private void writeJSImportSpecifier(JS.ImportSpecifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getImportType());
        writeTree(node.getSpecifier());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeJSImportType(JS.ImportType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The typeof marker is right padded, so the whitespace after the keyword is kept along
        // with the flag.
        writeNullableRightPadded(node.getPadding().getHasTypeof());
        writeNullableContainer(node.getPadding().getArgumentAndAttributes());
        writeNullableLeftPadded(node.getPadding().getQualifier());
        writeNullableContainer(node.getPadding().getTypeArguments());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    /**
     * Serializes a Tree to the LST binary format (v3).
     */

    private void writeImportTypeAttributes(JS.ImportTypeAttributes tree) {
        // The node id is written as two longs, most significant half first, so every record starts
        // with 16 bytes of UUID before any variable-length data.
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getToken());
        writeNullableContainer(tree.getPadding().getElements());
        writeSpace(tree.getEnd());
    }

    private void writeIndexSignatureDeclaration(JS.IndexSignatureDeclaration tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getModifiers());
        writeNullableContainer(tree.getPadding().getParameters());
        writeNullableLeftPadded(tree.getPadding().getTypeExpression());
        // The type is stored as an index into the shared type table, not inline, so the table must
        // already hold or be able to assign an index for this type when the node is written.
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeIndexedAccessIndexType(JS.IndexedAccessType.IndexType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getElement());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeIndexedAccessType(JS.IndexedAccessType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getObjectType());
        writeTree(tree.getIndexType());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeInferType(JS.InferType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableLeftPadded(tree.getPadding().getTypeParameter());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeIntersection(JS.Intersection tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getTypes());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitLiteralType(JS.LiteralType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getLiteral());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeMappedKeysRemapping(JS.MappedType.KeysRemapping tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getTypeParameter());
        writeNullableRightPadded(tree.getPadding().getNameType());
    }

    private void writeMappedTypeParameter(JS.MappedType.Parameter tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getName());
        writeNullableLeftPadded(tree.getPadding().getIterateType());
    }

    private void writeMappedType(JS.MappedType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // Each optional token and flag of the mapped type is written through a nullable
        // left-padded writer in source order; the keys remapping in the middle is written as a
        // plain tree.
        writeNullableLeftPadded(tree.getPadding().getPrefixToken());
        writeNullableLeftPadded(tree.getPadding().getHasReadonly());
        writeTree(tree.getKeysRemapping());
        writeNullableLeftPadded(tree.getPadding().getSuffixToken());
        writeNullableLeftPadded(tree.getPadding().getHasQuestionToken());
        writeNullableContainer(tree.getPadding().getValueType());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeNamedExports(JS.NamedExports tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableContainer(tree.getPadding().getElements());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeNamedImports(JS.NamedImports tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableContainer(tree.getPadding().getElements());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeNamespaceDeclaration(JS.NamespaceDeclaration tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getModifiers());
        writeNullableLeftPadded(tree.getPadding().getKeywordType());
        writeNullableRightPadded(tree.getPadding().getName());
        // writes a presence flag and reports whether the value is present
        if (output.writePresence(tree.getBody())) {
            writeTree(tree.getBody());
        }
    }

    private void writeObjectBindingPattern(JS.ObjectBindingPattern tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getLeadingAnnotations());
        writeTreeList(tree.getModifiers());
        // The type expression is optional here, so it is guarded by a presence flag rather than
        // passed straight to writeTree.
        if (output.writePresence(tree.getTypeExpression())) {
            writeTree(tree.getTypeExpression());
        }
        writeNullableContainer(tree.getPadding().getBindings());
        writeNullableLeftPadded(tree.getPadding().getInitializer());
    }

    private void writePropertyAssignment(JS.PropertyAssignment tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getName());
        // The assignment token is stored by enum ordinal, so reordering or inserting constants in
        // that enum changes the meaning of already written data.
        output.writeInt(tree.getAssigmentToken().ordinal());
        if (output.writePresence(tree.getInitializer())) {
            writeTree(tree.getInitializer());
        }
    }

    private void writeSatisfiesExpression(JS.SatisfiesExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
        writeNullableLeftPadded(tree.getPadding().getSatisfiesType());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeScopedVariableDeclarations(JS.ScopedVariableDeclarations tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getModifiers());
        writeRightPaddedList(tree.getPadding().getVariables());
    }

    private void writeShebang(JS.Shebang tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The shebang text is stored as a plain string after the common header.
        writeString(tree.getText());
    }

    private void writeSpread(JS.Spread tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeStatementExpression(JS.StatementExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getStatement());
    }

    private void writeTaggedTemplateExpression(JS.TaggedTemplateExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getTag());
        writeNullableContainer(tree.getPadding().getTypeArguments());
        writeTree(tree.getTemplateExpression());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTemplateSpan(JS.TemplateExpression.Span tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
        writeTree(tree.getTail());
    }

    private void writeTemplateExpression(JS.TemplateExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getHead());
        writeRightPaddedList(tree.getPadding().getSpans());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTuple(JS.Tuple tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableContainer(tree.getPadding().getElements());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTypeDeclaration(JS.TypeDeclaration tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getModifiers());
        writeNullableLeftPadded(tree.getPadding().getName());
        // Type parameters are optional, so they are guarded by a presence flag, while the name and
        // initializer use nullable padded writers.
        if (output.writePresence(tree.getTypeParameters())) {
            writeTree(tree.getTypeParameters());
        }
        writeNullableLeftPadded(tree.getPadding().getInitializer());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTypeInfo(JS.TypeInfo tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getTypeIdentifier());
    }

    private void writeTypeLiteral(JS.TypeLiteral tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getMembers());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTypeOf(JS.TypeOf tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTypeOperator(JS.TypeOperator tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The operator is stored by enum ordinal; the enum's constant order is part of the format.
        output.writeInt(tree.getOperator().ordinal());
        writeNullableLeftPadded(tree.getPadding().getExpression());
    }

    private void writeTypePredicate(JS.TypePredicate tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableLeftPadded(tree.getPadding().getAsserts());
        writeTree(tree.getParameterName());
        writeNullableLeftPadded(tree.getPadding().getExpression());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTypeQuery(JS.TypeQuery tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getTypeExpression());
        writeNullableContainer(tree.getPadding().getTypeArguments());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTypeTreeExpression(JS.TypeTreeExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
    }

    private void writeUnion(JS.Union tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getTypes());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeVoid(JS.Void tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
    }

    private void writeWithStatement(JS.WithStatement tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
        writeNullableRightPadded(tree.getPadding().getBody());
    }

    private void writeJsxAttribute(JSX.Attribute tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getKey());
        writeNullableLeftPadded(tree.getPadding().getValue());
    }

    private void writeJsxEmbeddedExpression(JSX.EmbeddedExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getExpression());
    }

    private void writeJsxNamespacedName(JSX.NamespacedName tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getNamespace());
        writeNullableLeftPadded(tree.getPadding().getName());
    }

    private void writeJsxSpreadAttribute(JSX.SpreadAttribute tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The spacing before the spread dots is written as its own space ahead of the padded
        // expression.
        writeSpace(tree.getDots());
        writeNullableRightPadded(tree.getPadding().getExpression());
    }

    private void writeJsxTag(JSX.Tag tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableLeftPadded(tree.getPadding().getOpenName());
        writeNullableContainer(tree.getPadding().getTypeArguments());
        writeSpace(tree.getAfterName());
        writeRightPaddedList(tree.getPadding().getAttributes());
        // Self-closing spacing, children and the closing name are all nullable, since a tag either
        // self-closes or has children and a closing name; the nullable writers record which case
        // applies.
        writeNullableSpace(tree.getSelfClosing());
        writeNullableTreeList(tree.getChildren());
        writeNullableLeftPadded(tree.getPadding().getClosingName());
        writeNullableSpace(tree.getAfterClosingName());
    }

    private void writeJclComment(Jcl.Comment tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclCompilationUnit(Jcl.CompilationUnit tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        // A null source path is passed through as a null string rather than skipped, so
        // writeString must accept null and the field slot is always present.
        writeString(tree.getSourcePath() != null ? tree.getSourcePath().toString() : null);
        // File attributes are optional; when present, three timestamps (each possibly null), three
        // permission booleans and the size follow in this fixed order.
        if (output.writePresence(tree.getFileAttributes())) {
            writeString(tree.getFileAttributes().getCreationTime() != null ? tree.getFileAttributes().getCreationTime().toString() : null);
            writeString(tree.getFileAttributes().getLastModifiedTime() != null ? tree.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(tree.getFileAttributes().getLastAccessTime() != null ? tree.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(tree.getFileAttributes().isReadable());
            output.writeBoolean(tree.getFileAttributes().isWritable());
            output.writeBoolean(tree.getFileAttributes().isExecutable());
            output.writeLong(tree.getFileAttributes().getSize());
        }
        // For this compilation unit, prefix and markers come after the file attributes, unlike the
        // JSON document, which writes prefix and markers before charset, checksum and attributes;
        // the two layouts must not be unified without changing both readers.
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeString(tree.getCharsetName());
        output.writeBoolean(tree.isCharsetBomMarked());
        // The checksum is written as algorithm name, then a length-prefixed byte array; the length
        // is written first so the reader knows how many raw bytes to take. For example, a 32-byte
        // digest yields an int 32 followed by 32 bytes.
        if (output.writePresence(tree.getChecksum())) {
            writeString(tree.getChecksum().getAlgorithm());
            byte[] checksumValue = tree.getChecksum().getValue();
            output.writeInt(checksumValue.length);
            output.writeBytes(checksumValue);
        }
        // Statements are written after the header fields and before the end-of-file space, which
        // trails every other field of the unit.
        writeTreeList(tree.getStatements());
        writeSpace(tree.getEof());
    }

    private void writeJclControlM(Jcl.ControlM tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclDataDefinitionStream(Jcl.DataDefinitionStream tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclStatement(Jcl.JclStatement tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclJes2(Jcl.Jes2 tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclJes3(Jcl.Jes3 tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclUnknown(Jcl.Unknown tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclWord(Jcl.Word tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // A word's text is its only payload beyond the common header; the other JCL nodes shown
        // here wrap a single word tree.
        writeString(tree.getText());
    }

    private void writeJsonArray(Json.Array tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getValues());
    }

    private void writeJsonDocument(Json.Document tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        // A null source path is written as a null string so the field slot is always present.
        writeString(tree.getSourcePath() != null ? tree.getSourcePath().toString() : null);
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeString(tree.getCharsetName());
        output.writeBoolean(tree.isCharsetBomMarked());
        // The JSON document writes the checksum before the file attributes, the reverse of the
        // compilation unit above; each reader has to follow its own writer's order.
        if (output.writePresence(tree.getChecksum())) {
            writeString(tree.getChecksum().getAlgorithm());
            byte[] checksumValue = tree.getChecksum().getValue();
            output.writeInt(checksumValue.length);
            output.writeBytes(checksumValue);
        }
        if (output.writePresence(tree.getFileAttributes())) {
            writeString(tree.getFileAttributes().getCreationTime() != null ? tree.getFileAttributes().getCreationTime().toString() : null);
            writeString(tree.getFileAttributes().getLastModifiedTime() != null ? tree.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(tree.getFileAttributes().getLastAccessTime() != null ? tree.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(tree.getFileAttributes().isReadable());
            output.writeBoolean(tree.getFileAttributes().isWritable());
            output.writeBoolean(tree.getFileAttributes().isExecutable());
            output.writeLong(tree.getFileAttributes().getSize());
        }
        // The single root value is written after all document metadata, and the end-of-file space
        // follows it.
        writeTree(tree.getValue());
        writeSpace(tree.getEof());
    }

    private void writeJsonEmpty(Json.Empty tree) {
        // An empty JSON node carries only id, prefix and markers; it has no content fields.
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
    }

    /**
     * Writes OpenRewrite trees for JSON, Kotlin, properties and protobuf into a flat binary stream.
     * Nothing in the stream names the fields, so the reader must consume them in exactly the order
     * each write method produces them. Reordering, adding or removing a single call changes the format
     * and breaks reading of data written before the change.
     */

    /**
     * Most node writers begin the same way: the UUID as two longs, most-significant half first, so
     * the reader can rebuild the id with new UUID(msb, lsb). Prefix and markers usually come next,
     * followed by the node-specific fields in order.
     */
    private void write(Json.Identifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
    }

    private void write(Json.JsonObject node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeRightPaddedList(node.getPadding().getMembers());
    }

    private void write(Json.Literal node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getSource());
        // The parsed value is flattened to its toString() text, with null written as a null
        // string. The original source text is written separately just before it.
        writeString(node.getValue() != null ? node.getValue().toString() : null);
    }

    private void write(Json.Member node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getKey());
        writeTree(node.getValue());
    }

    /**
     * The prefix is not written for this node. The reader must therefore not expect a prefix
     * between the id and the markers here.
     */
    private void write(K.AnnotatedExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        writeTree(node.getExpression());
    }

    private void write(K.AnnotationType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getUseSite());
        writeTree((Tree) node.getCallee());
    }

    private void write(K.Binary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLeft());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getRight());
        writeSpace(node.getAfter());
        // The node's type is not written inline; only its int index from the shared type table
        // goes into the stream. The reader must resolve this index against a type table built the
        // same way, so types shared by many nodes are stored once.
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.ClassDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getClassDeclaration());
        writeTree((Tree) node.getTypeConstraints());
    }

    private void write(K.CompilationUnit node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // In Kotlin compilation units the shebang comes directly after the id and before the
        // prefix. This position differs from the other file types and must match the reader
        // exactly.
        writeString(node.getShebang());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        // writePresence is used as a condition, which means it writes a presence marker and
        // returns whether the value is non-null. The attribute block that follows is written only
        // for a present value, so the reader must check the same marker before reading it.
        if (output.writePresence(node.getFileAttributes())) {
            // The three timestamps are written as text, and a missing timestamp becomes a null
            // string rather than being skipped, so each attribute keeps a fixed position. Their
            // order must be creation, last-modified, then last-access, because the reader consumes
            // them in that order.
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            // The size goes last in the attribute block, after the three boolean flags. The block
            // therefore always ends with a fixed-width long.
            output.writeLong(node.getFileAttributes().getSize());
        }
        // Only the charset name is stored, so the reader has to turn it back into a Charset by
        // name. Unlike the nullable fields above, this call assumes getCharset() returns non-null.
        writeString(node.getCharset().name());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            // The byte length is written before the raw checksum bytes because writeBytes carries
            // no length of its own. Without this prefix the reader would not know where the
            // checksum ends. For example, a 32-byte digest is stored as the int 32 followed by
            // those 32 bytes.
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        writeTreeList(node.getAnnotations());
        writeNullableRightPadded(node.getPadding().getPackageDeclaration());
        writeRightPaddedList(node.getPadding().getImports());
        writeRightPaddedList(node.getPadding().getStatements());
        writeSpace(node.getEof());
    }

    private void write(K.Constructor node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getMethodDeclaration());
        writeNullableLeftPadded(node.getPadding().getInvocation());
    }

    private void write(K.ConstructorInvocation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getTypeTree());
        writeNullableContainer(node.getPadding().getArguments());
    }

    private void write(K.DelegatedSuperType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTree(node.getTypeTree());
        writeSpace(node.getBy());
        writeTree(node.getDelegate());
    }

    private void write(K.DestructuringDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getInitializer());
        writeNullableContainer(node.getPadding().getDestructAssignments());
    }

    /**
     * Only the id and the wrapped expression are written, with no prefix or markers. This wrapper
     * adds no whitespace or markers of its own to the stream.
     */
    private void write(K.ExpressionStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeTree(node.getExpression());
    }

    private void write(K.FunctionType.Parameter node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        // The name is optional, so it is guarded by a presence marker. writeTree is reached only
        // for a non-null name.
        if (output.writePresence(node.getName())) {
            writeTree((Tree) node.getName());
        }
        writeTree(node.getParameterType());
    }

    private void write(K.FunctionType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLeadingAnnotations());
        writeTreeList(node.getModifiers());
        writeNullableRightPadded(node.getReceiver());
        writeNullableContainer(node.getPadding().getParameters());
        writeNullableSpace(node.getArrow());
        writeNullableRightPadded(node.getReturnType());
    }

    private void write(K.ListLiteral node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getElements());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.MethodDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getMethodDeclaration());
        writeTree((Tree) node.getTypeConstraints());
    }

    private void write(K.MultiAnnotationType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getUseSite());
        writeNullableContainer(node.getAnnotations());
    }

    private void write(K.Property node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getTypeParameters());
        writeNullableRightPadded(node.getPaddedVariableDeclarations());
        // Type constraints are guarded by a presence marker here. In K.ClassDeclaration and
        // K.MethodDeclaration they are passed straight to writeTree instead, so the two encodings
        // of the same field differ.
        if (output.writePresence(node.getTypeConstraints())) {
            writeTree((Tree) node.getTypeConstraints());
        }
        writeNullableContainer(node.getAccessors());
        writeNullableRightPadded(node.getPadding().getReceiver());
    }

    private void write(K.Return node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // The expression is written without a presence guard, but the label that follows has one.
        // The reader has to mirror this asymmetry.
        writeTree((Tree) node.getExpression());
        if (output.writePresence(node.getLabel())) {
            writeTree((Tree) node.getLabel());
        }
    }

    private void write(K.SpreadArgument node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getExpression());
    }

    private void write(K.StatementExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeTree(node.getStatement());
    }

    private void write(K.StringTemplate.Expression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // Prefix and after are written with writeNullableSpace because either may be null on a
        // template expression. Elsewhere plain writeSpace is used.
        writeNullableSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getTree());
        writeNullableSpace(node.getAfter());
        // This flag records whether the source wrapped the expression in braces. It is written
        // last, after the trailing space.
        output.writeBoolean(node.isEnclosedInBraces());
    }

    private void write(K.StringTemplate node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getDelimiter());
        writeTreeList(node.getStrings());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.This node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getLabel())) {
            writeTree((Tree) node.getLabel());
        }
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.TypeAlias node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLeadingAnnotations());
        writeTreeList(node.getModifiers());
        writeTree((Tree) node.getName());
        writeNullableContainer(node.getPadding().getTypeParameters());
        writeNullableLeftPadded(node.getPadding().getInitializer());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.TypeConstraints node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getConstraints());
    }

    private void write(K.TypeParameterExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeTree((Tree) node.getTypeParameter());
    }

    private void write(K.Unary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getExpression());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.When node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The subject of the when is optional, so it is written behind a presence marker. The
        // branches that follow are always written.
        if (output.writePresence(node.getSelector())) {
            writeTree((Tree) node.getSelector());
        }
        writeTree((Tree) node.getBranches());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.WhenBranch node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getExpressions());
        writeNullableRightPadded(node.getPadding().getBody());
    }

    private void write(Properties.Comment node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // Properties nodes store their prefix as a plain string rather than a Space, so it goes
        // through writeString.
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The delimiter enum is stored by its ordinal. Reordering or inserting constants in that
        // enum would change what existing data decodes to.
        output.writeInt(node.getDelimiter().ordinal());
        writeString(node.getMessage());
    }

    private void write(Properties.Entry node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getKey());
        writeString(node.getBeforeEquals());
        // On an entry the delimiter may be absent, so its ordinal is written only after a presence
        // marker. In Properties.Comment it is written unconditionally.
        if (output.writePresence(node.getDelimiter())) {
            output.writeInt(node.getDelimiter().ordinal());
        }
        // The value is written inline field by field rather than through writeTree. The reader
        // must therefore read the id, prefix, markers and source directly at this point, with no
        // node dispatch.
        if (output.writePresence(node.getValue())) {
            output.writeLong(node.getValue().getId().getMostSignificantBits());
            output.writeLong(node.getValue().getId().getLeastSignificantBits());
            writeString(node.getValue().getPrefix());
            writeMarkers(node.getValue().getMarkers());
            writeString(node.getValue().getSource());
        }
    }

    private void write(Properties.File node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        // A null source path is written as a null string rather than being omitted.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        writeTreeList(node.getContent());
        // EOF is a plain string here, and the charset is stored by name, so the reader has to
        // rebuild the Charset from that name.
        writeString(node.getEof());
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
    }

    private void write(Proto.Block node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeRightPaddedList(node.getPadding().getStatements());
        writeSpace(node.getEnd());
    }

    private void write(Proto.Constant node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // A constant's parsed value is stored only as its toString() text, with null kept as a
        // null string. valueSource holds the original text separately, so both strings are
        // written.
        writeString(node.getValue() != null ? node.getValue().toString() : null);
        writeString(node.getValueSource());
    }

    private void write(Proto.Document node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // In Proto.Document the source path and file attributes come before the prefix and
        // markers. This order differs from K.CompilationUnit and must match the reader.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getCharset().name());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        // The syntax declaration is written before the body list, so the reader sees it first.
        writeTree((Tree) node.getSyntax());
        writeRightPaddedList(node.getPadding().getBody());
        writeSpace(node.getEof());
    }

    private void write(Proto.Empty node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
    }

    private void write(Proto.Enum node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getName());
        writeTree((Tree) node.getBody());
    }

    private void write(Proto.EnumField node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getName());
        writeTree((Tree) node.getNumber());
        writeNullableContainer(node.getPadding().getOptions());
    }

    private void write(Proto.Extend node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getName());
        writeTree((Tree) node.getBody());
    }

    private void write(Proto.ExtensionName node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getExtension());
    }

    private void write(Proto.Field node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getLabel())) {
            writeTree((Tree) node.getLabel());
        }
        writeTree(node.getType());
        writeNullableRightPadded(node.getPadding().getName());
        writeTree((Tree) node.getNumber());
        writeNullableContainer(node.getPadding().getOptions());
    }

    private void write(Proto.FullIdentifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getTarget());
        writeTree((Tree) node.getName());
    }

    private void write(Proto.Identifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
    }

    private void write(Proto.Import node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getModifier())) {
            writeTree((Tree) node.getModifier());
        }
        writeNullableRightPadded(node.getPadding().getName());
    }

    private void write(Proto.Keyword node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getKeyword());
    }

    private void write(Proto.MapField node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getMap());
        writeNullableRightPadded(node.getPadding().getKeyType());
        writeNullableRightPadded(node.getPadding().getValueType());
        writeNullableRightPadded(node.getPadding().getName());
        writeTree((Tree) node.getNumber());
        writeNullableContainer(node.getPadding().getOptions());
    }

    private void write(Proto.Message node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getName());
        writeTree((Tree) node.getBody());
    }

    private void write(Proto.OneOf node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getName());
        writeTree((Tree) node.getFields());
    }

    private void write(Proto.Option node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getName());
        writeTree((Tree) node.getAssignment());
    }

    private void write(Proto.OptionDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getName());
        writeTree((Tree) node.getAssignment());
    }

    private void write(Proto.Package node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getName());
    }

    private void write(Proto.Primitive node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The primitive kind is stored as an enum ordinal. Changing the order of the enum
        // constants would make old streams decode to different kinds.
        output.writeInt(node.getType().ordinal());
    }

    private void write(Proto.Range node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getFrom());
        writeTree((Tree) node.getTo());
    }

    private void write(Proto.Reserved node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getReservations());
    }

    // Writes Python, Protobuf, TOML and XML tree nodes to the binary output.

    private void visitRpc(Proto.Rpc tree) {
        // The id is written as two longs, most significant half first; a reader must rebuild the
        // UUID in the same order, and every visit method here starts this way so the id is always
        // the first 16 bytes of a node.
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getName());
        writeTree((Tree) tree.getRequest());
        writeTree((Tree) tree.getReturns());
        writeTree((Tree) tree.getResponse());
        // writePresence records whether the body is null and returns true only when it is not, so
        // the body's bytes follow only when present; a reader must check the same flag before
        // reading it.
        if (output.writePresence(tree.getBody())) {
            writeTree((Tree) tree.getBody());
        }
    }

    private void visitRpcInOut(Proto.RpcInOut tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The stream keyword is optional, so it is guarded by a presence flag before the padded
        // type.
        if (output.writePresence(tree.getStream())) {
            writeTree((Tree) tree.getStream());
        }
        writeNullableRightPadded(tree.getPadding().getType());
    }

    private void visitService(Proto.Service tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getName());
        writeTree((Tree) tree.getBody());
    }

    private void visitProtoStringLiteral(Proto.StringLiteral tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The quote flag is written before the literal text, so a reader sees the quoting style
        // before the string value.
        output.writeBoolean(tree.isSingleQuote());
        writeString(tree.getLiteral());
    }

    private void visitSyntax(Proto.Syntax tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeSpace(tree.getKeywordSuffix());
        writeNullableRightPadded(tree.getPadding().getLevel());
    }

    private void visitAsync(Py.Async tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getStatement());
    }

    private void visitAwait(Py.Await tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getExpression());
        // The type is stored as its index in the shared type table rather than inline, so repeated
        // types cost one int each; the reader needs the same table to resolve it.
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    /**
     * Field order is left operand, operator with its padding, optional negation space, right
     * operand, then type; changing it breaks readers of existing output.
     */
    private void writeBinary(Py.Binary tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getLeft());
        writeNullableLeftPadded(tree.getPadding().getOperator());
        // The negation space may be null, which writeNullableSpace encodes so the reader can tell
        // it apart from an empty space.
        writeNullableSpace(tree.getNegation());
        writeTree((Tree) tree.getRight());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitChainedAssignment(Py.ChainedAssignment tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getVariables());
        writeTree((Tree) tree.getAssignment());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitCollectionLiteral(Py.CollectionLiteral tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The kind is stored by enum ordinal, so reordering or inserting constants in that enum
        // changes the meaning of data already written.
        output.writeInt(tree.getKind().ordinal());
        writeNullableContainer(tree.getPadding().getElements());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeCompilationUnit(Py.CompilationUnit tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // A null source path is passed to writeString as null rather than being turned into an
        // empty string.
        writeString(tree.getSourcePath() != null ? tree.getSourcePath().toString() : null);
        // File attributes are optional; when present the three timestamps come first as strings,
        // each possibly null, then the readable, writable and executable flags, then the size as a
        // long.
        if (output.writePresence(tree.getFileAttributes())) {
            writeString(tree.getFileAttributes().getCreationTime() != null ? tree.getFileAttributes().getCreationTime().toString() : null);
            writeString(tree.getFileAttributes().getLastModifiedTime() != null ? tree.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(tree.getFileAttributes().getLastAccessTime() != null ? tree.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(tree.getFileAttributes().isReadable());
            output.writeBoolean(tree.getFileAttributes().isWritable());
            output.writeBoolean(tree.getFileAttributes().isExecutable());
            output.writeLong(tree.getFileAttributes().getSize());
        }
        // Charset is stored by its name, so the reader must resolve it back through the charset
        // lookup.
        writeString(tree.getCharset().name());
        output.writeBoolean(tree.isCharsetBomMarked());
        // The checksum is optional; when present it is the algorithm name, then the byte count,
        // then the raw bytes, so a 32-byte digest takes a 4-byte length plus 32 bytes.
        if (output.writePresence(tree.getChecksum())) {
            writeString(tree.getChecksum().getAlgorithm());
            byte[] value = tree.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        // Imports are written before statements; both lists keep their trailing padding.
        writeRightPaddedList(tree.getPadding().getImports());
        writeRightPaddedList(tree.getPadding().getStatements());
        writeSpace(tree.getEof());
    }

    private void visitComprehensionClause(Py.ComprehensionExpression.Clause tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getAsync());
        writeTree((Tree) tree.getIteratorVariable());
        writeNullableLeftPadded(tree.getPadding().getIteratedList());
        // Conditions may be null, which the nullable list writer keeps distinct from an empty
        // list.
        writeNullableTreeList(tree.getConditions());
    }

    private void visitComprehensionCondition(Py.ComprehensionExpression.Condition tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getExpression());
    }

    private void visitComprehension(Py.ComprehensionExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        output.writeInt(tree.getKind().ordinal());
        writeTree((Tree) tree.getResult());
        writeTreeList(tree.getClauses());
        writeSpace(tree.getSuffix());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitDel(Py.Del tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getTargets());
    }

    private void visitDictLiteral(Py.DictLiteral tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableContainer(tree.getPadding().getElements());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitErrorFrom(Py.ErrorFrom tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getError());
        writeNullableLeftPadded(tree.getPadding().getFrom());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitExceptionType(Py.ExceptionType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // Here the type index comes before the exception-group flag and the expression, unlike
        // most nodes, which write the type last; the reader must follow this order.
        output.writeInt(typeTable.indexOf(tree.getType()));
        output.writeBoolean(tree.isExceptionGroup());
        writeTree((Tree) tree.getExpression());
    }

    /**
     * Only the id and the wrapped expression are written; no prefix or markers are stored for this
     * node.
     */
    private void writeExpressionStatement(Py.ExpressionStatement tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeTree((Tree) tree.getExpression());
    }

    private void visitExpressionTypeTree(Py.ExpressionTypeTree tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getReference());
    }

    private void visitFormattedStringValue(Py.FormattedString.Value tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getExpression());
        writeNullableRightPadded(tree.getPadding().getDebug());
        // The conversion is an optional enum, written by ordinal only when present.
        if (output.writePresence(tree.getConversion())) {
            output.writeInt(tree.getConversion().ordinal());
        }
        if (output.writePresence(tree.getFormat())) {
            writeTree((Tree) tree.getFormat());
        }
    }

    private void visitFormattedString(Py.FormattedString tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeString(tree.getDelimiter());
        writeTreeList(tree.getParts());
    }

    private void visitKeyValue(Py.KeyValue tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getKey());
        writeTree((Tree) tree.getValue());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitLiteralType(Py.LiteralType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getLiteral());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitMatchPattern(Py.MatchCase.Pattern tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        output.writeInt(tree.getKind().ordinal());
        writeNullableContainer(tree.getPadding().getChildren());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitMatchCase(Py.MatchCase tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getPattern());
        writeNullableLeftPadded(tree.getPadding().getGuard());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitMultiImport(Py.MultiImport tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getFrom());
        output.writeBoolean(tree.isParenthesized());
        writeNullableContainer(tree.getPadding().getNames());
    }

    private void visitNamedArgument(Py.NamedArgument tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getName());
        writeNullableLeftPadded(tree.getPadding().getValue());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitPass(Py.Pass tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
    }

    private void visitSlice(Py.Slice tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getStart());
        writeNullableRightPadded(tree.getPadding().getStop());
        writeNullableRightPadded(tree.getPadding().getStep());
    }

    private void visitSpecialParameter(Py.SpecialParameter tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        output.writeInt(tree.getKind().ordinal());
        if (output.writePresence(tree.getTypeHint())) {
            writeTree((Tree) tree.getTypeHint());
        }
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitStar(Py.Star tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        output.writeInt(tree.getKind().ordinal());
        writeTree((Tree) tree.getExpression());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    /**
     * Like the expression wrapper, this writes just the id and the inner statement, with no prefix
     * or markers.
     */
    private void writeStatementExpression(Py.StatementExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeTree((Tree) tree.getStatement());
    }

    private void visitTrailingElseWrapper(Py.TrailingElseWrapper tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getStatement());
        writeNullableLeftPadded(tree.getPadding().getElseBlock());
    }

    private void visitTypeAlias(Py.TypeAlias tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getName());
        writeNullableLeftPadded(tree.getPadding().getValue());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitTypeHint(Py.TypeHint tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getTypeTree());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitTypeHintedExpression(Py.TypeHintedExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getExpression());
        writeTree((Tree) tree.getTypeHint());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitUnionType(Py.UnionType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getTypes());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitVariableScope(Py.VariableScope tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        output.writeInt(tree.getKind().ordinal());
        writeRightPaddedList(tree.getPadding().getNames());
    }

    private void visitYieldFrom(Py.YieldFrom tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getExpression());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitTomlArray(Toml.Array tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getValues());
    }

    private void visitTomlDocument(Toml.Document tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        // In a TOML document the source path is written before the prefix and markers, and the
        // checksum before the file attributes, which is the reverse of the Python compilation
        // unit; the two layouts cannot share a reader.
        writeString(tree.getSourcePath() != null ? tree.getSourcePath().toString() : null);
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The charset is written by name taken directly from the document, which may be null.
        writeString(tree.getCharsetName());
        output.writeBoolean(tree.isCharsetBomMarked());
        if (output.writePresence(tree.getChecksum())) {
            writeString(tree.getChecksum().getAlgorithm());
            byte[] value = tree.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        if (output.writePresence(tree.getFileAttributes())) {
            writeString(tree.getFileAttributes().getCreationTime() != null ? tree.getFileAttributes().getCreationTime().toString() : null);
            writeString(tree.getFileAttributes().getLastModifiedTime() != null ? tree.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(tree.getFileAttributes().getLastAccessTime() != null ? tree.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(tree.getFileAttributes().isReadable());
            output.writeBoolean(tree.getFileAttributes().isWritable());
            output.writeBoolean(tree.getFileAttributes().isExecutable());
            output.writeLong(tree.getFileAttributes().getSize());
        }
        writeTreeList(tree.getValues());
        writeSpace(tree.getEof());
    }

    private void visitTomlEmpty(Toml.Empty tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
    }

    private void visitTomlIdentifier(Toml.Identifier tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeString(tree.getSource());
        writeString(tree.getName());
    }

    private void visitTomlKeyValue(Toml.KeyValue tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getKey());
        writeTree(tree.getValue());
    }

    private void visitTomlLiteral(Toml.Literal tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The literal's type is stored by enum ordinal, so the enum order is part of the format.
        output.writeInt(tree.getType().ordinal());
        writeString(tree.getSource());
        // The value is stored as its string form, or null when absent; the reader has to reparse
        // it using the type ordinal written above.
        writeString(tree.getValue() != null ? tree.getValue().toString() : null);
    }

    private void visitTomlTable(Toml.Table tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getName());
        writeRightPaddedList(tree.getPadding().getValues());
    }

    private void visitAttributeValue(Xml.Attribute.Value tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        // XML nodes store the prefix as a raw string rather than a Space, read through
        // getPrefixUnsafe.
        writeString(tree.getPrefixUnsafe());
        writeMarkers(tree.getMarkers());
        // The quote style is stored by enum ordinal, ahead of the value text.
        output.writeInt(tree.getQuote().ordinal());
        writeString(tree.getValue());
    }

    private void visitXmlAttribute(Xml.Attribute tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeString(tree.getPrefixUnsafe());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getKey());
        // The whitespace before the equals sign sits between the key and the value, matching
        // source order.
        writeString(tree.getBeforeEquals());
        writeTree((Tree) tree.getValue());
    }

    private void visitCharData(Xml.CharData tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeString(tree.getPrefixUnsafe());
        writeMarkers(tree.getMarkers());
        // The CDATA flag comes before the text so the reader knows how the text was delimited.
        output.writeBoolean(tree.isCdata());
        writeString(tree.getText());
        writeString(tree.getAfterText());
    }

    private void visitXmlComment(Xml.Comment tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeString(tree.getPrefixUnsafe());
        writeMarkers(tree.getMarkers());
        writeString(tree.getText());
    }

    private void visitExternalSubsets(Xml.DocTypeDecl.ExternalSubsets tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeString(tree.getPrefixUnsafe());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getElements());
    }

    private void visitDocTypeDecl(Xml.DocTypeDecl tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeString(tree.getPrefixUnsafe());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getName());
        writeString(tree.getDocumentDeclaration());
        // The external id and the external subsets are each optional and each have their own
        // presence flag; the internal subset list sits between them.
        if (output.writePresence(tree.getExternalId())) {
            writeTree((Tree) tree.getExternalId());
        }
        writeTreeList(tree.getInternalSubset());
        if (output.writePresence(tree.getExternalSubsets())) {
            writeTree((Tree) tree.getExternalSubsets());
        }
        // The whitespace before the closing delimiter is written last, after all child nodes.
        writeString(tree.getBeforeTagDelimiterPrefix());
    }

    /*
     * Writes syntax trees to a data stream: XML and YAML nodes, plus the shared helpers
     * for spaces, markers, padded elements and containers.
     */

    /**
     * Field order is the wire format: two id longs (most significant first), path, prefix,
     * markers, charset, BOM flag, optional checksum, optional file attributes, prolog, root, EOF.
     * A reader must consume them in this exact order.
     */
    private void writeXmlDocument(org.openrewrite.xml.tree.Xml.Document node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // A null source path is passed to writeString as null rather than an empty string.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        // The checksum bytes are length-prefixed, so a 32-byte digest writes the int 32 followed
        // by 32 bytes.
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] sumBytes = node.getChecksum().getValue();
            output.writeInt(sumBytes.length);
            output.writeBytes(sumBytes);
        }
        if (output.writePresence(node.getFileAttributes())) {
            // Times are written as their toString text, and each one may be null on its own.
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            // The size is written as a full long, so files over 2 GB keep their exact size.
            output.writeLong(node.getFileAttributes().getSize());
        }
        writeTree(node.getProlog());
        writeTree(node.getRoot());
        writeString(node.getEof());
    }

    private void writeXmlElement(org.openrewrite.xml.tree.Xml.Element node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getSubset());
        writeString(node.getBeforeTagDelimiterPrefix());
    }

    private void writeXmlIdent(org.openrewrite.xml.tree.Xml.Ident node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
    }

    private void writeXmlJspComment(org.openrewrite.xml.tree.Xml.JspComment node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getContent());
    }

    private void writeXmlJspDeclaration(org.openrewrite.xml.tree.Xml.JspDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getContent());
    }

    private void writeXmlJspDirective(org.openrewrite.xml.tree.Xml.JspDirective node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getBeforeTypePrefix());
        writeString(node.getType());
        writeTreeList(node.getAttributes());
        writeString(node.getBeforeDirectiveEndPrefix());
    }

    private void writeXmlJspExpression(org.openrewrite.xml.tree.Xml.JspExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getContent());
    }

    private void writeXmlJspScriptlet(org.openrewrite.xml.tree.Xml.JspScriptlet node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getContent());
    }

    private void writeXmlProcessingInstruction(org.openrewrite.xml.tree.Xml.ProcessingInstruction node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTree(node.getProcessingInstructions());
        writeString(node.getBeforeTagDelimiterPrefix());
    }

    private void writeXmlProlog(org.openrewrite.xml.tree.Xml.Prolog node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        // The XML declaration is optional and carries its own presence flag. The misc and JSP
        // directive lists use the plain list writer, so null is written as empty.
        if (output.writePresence(node.getXmlDecl())) {
            writeTree(node.getXmlDecl());
        }
        writeTreeList(node.getMisc());
        writeTreeList(node.getJspDirectives());
    }

    private void writeXmlTagClosing(org.openrewrite.xml.tree.Xml.Tag.Closing node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeString(node.getBeforeTagDelimiterPrefix());
    }

    private void writeXmlTag(org.openrewrite.xml.tree.Xml.Tag node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getAttributes());
        // Tag content uses a presence flag, keeping an empty content list (for example an open and
        // close pair) distinct from null content (a self-closing tag).
        writeNullableTreeList(node.getContent());
        if (output.writePresence(node.getClosing())) {
            writeTree(node.getClosing());
        }
        writeString(node.getBeforeTagDelimiterPrefix());
    }

    private void writeXmlDecl(org.openrewrite.xml.tree.Xml.XmlDecl node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getAttributes());
        writeString(node.getBeforeTagDelimiterPrefix());
    }

    private void writeYamlAlias(org.openrewrite.yaml.tree.Yaml.Alias node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getAnchor());
    }

    /**
     * The postfix comes before the markers here, unlike the other YAML nodes, where markers
     * directly follow the prefix.
     */
    private void writeYamlAnchor(org.openrewrite.yaml.tree.Yaml.Anchor node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeString(node.getPostfix());
        writeMarkers(node.getMarkers());
        writeString(node.getKey());
    }

    private void writeYamlDirective(org.openrewrite.yaml.tree.Yaml.Directive node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getValue());
        writeString(node.getSuffix());
    }

    private void writeYamlDocumentEnd(org.openrewrite.yaml.tree.Yaml.Document.End node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        output.writeBoolean(node.isExplicit());
    }

    private void writeYamlDocument(org.openrewrite.yaml.tree.Yaml.Document node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableTreeList(node.getDirectives());
        output.writeBoolean(node.isExplicit());
        writeTree(node.getBlock());
        writeTree(node.getEnd());
    }

    /**
     * This order differs from the XML document: markers come before the source path, and file
     * attributes come before the charset and checksum. The two formats must not be read with a
     * shared routine.
     */
    private void writeYamlDocuments(org.openrewrite.yaml.tree.Yaml.Documents node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] sumBytes = node.getChecksum().getValue();
            output.writeInt(sumBytes.length);
            output.writeBytes(sumBytes);
        }
        writeString(node.getSuffix());
        writeTreeList(node.getDocuments());
    }

    private void writeYamlMappingEntry(org.openrewrite.yaml.tree.Yaml.Mapping.Entry node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getKey());
        writeString(node.getBeforeMappingValueIndicator());
        writeTree(node.getValue());
    }

    /**
     * No prefix is written for a mapping; only the prefixes of the opening and closing braces are
     * written. Anchor and tag each carry a presence flag, written after the entries.
     */
    private void writeYamlMapping(org.openrewrite.yaml.tree.Yaml.Mapping node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getOpeningBracePrefix());
        writeTreeList(node.getEntries());
        writeString(node.getClosingBracePrefix());
        if (output.writePresence(node.getAnchor())) {
            writeTree(node.getAnchor());
        }
        if (output.writePresence(node.getTag())) {
            writeTree(node.getTag());
        }
    }

    private void writeYamlScalar(org.openrewrite.yaml.tree.Yaml.Scalar node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The style is written as an enum ordinal, so reordering the style constants changes how
        // stored scalars decode. The same holds for the tag kind.
        output.writeInt(node.getStyle().ordinal());
        if (output.writePresence(node.getAnchor())) {
            writeTree(node.getAnchor());
        }
        if (output.writePresence(node.getTag())) {
            writeTree(node.getTag());
        }
        writeString(node.getValue());
    }

    private void writeYamlSequenceEntry(org.openrewrite.yaml.tree.Yaml.Sequence.Entry node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getBlock());
        // The dash flag follows the block, and the trailing comma prefix comes last.
        output.writeBoolean(node.isDash());
        writeString(node.getTrailingCommaPrefix());
    }

    /**
     * As with mappings, no node prefix is written; the bracket prefixes bound the entries.
     */
    private void writeYamlSequence(org.openrewrite.yaml.tree.Yaml.Sequence node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getOpeningBracketPrefix());
        writeTreeList(node.getEntries());
        writeString(node.getClosingBracketPrefix());
        if (output.writePresence(node.getAnchor())) {
            writeTree(node.getAnchor());
        }
        if (output.writePresence(node.getTag())) {
            writeTree(node.getTag());
        }
    }

    private void writeYamlTag(org.openrewrite.yaml.tree.Yaml.Tag node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeString(node.getSuffix());
        output.writeInt(node.getKind().ordinal());
    }

    /**
     * Writes a space as tag 0 when it is its class's own EMPTY instance, otherwise tag 1, the
     * whitespace string, a comment count and each comment. Any class is accepted; the needed
     * accessors are found by reflection and cached per class.
     */
    public void writeSpace(Object space) {
        try {
            Class<?> spaceClass = space.getClass();

            // Only the class's own EMPTY constant is written as the short empty form.
            Field emptyField = fieldCache.computeIfAbsent(spaceClass, k -> {
                try {
                    return k.getField("EMPTY");
                } catch (Exception e) {
                    return null;
                }
            });
            // The check is by identity, not equals: a separately built space with blank whitespace
            // and no comments still takes the long form. A class without a public EMPTY field is
            // cached as null and always takes the long form.
            if (emptyField != null && space == emptyField.get(null)) {
                output.writeTag(0); // empty space
                return;
            }

            output.writeTag(1); // non-empty space

            // Unlike the EMPTY lookup, a missing getWhitespace is not tolerated: the exception
            // escapes computeIfAbsent, nothing is cached, and the outer catch wraps it. A space
            // class without getComments (COBOL's) is written with a comment count of 0.
            Method getWhitespaceMethod = methodCache.computeIfAbsent(spaceClass, k -> {
                try {
                    return k.getMethod("getWhitespace");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });

            Method getCommentsMethod = commentsMethodCache.computeIfAbsent(spaceClass, k -> {
                try {
                    return k.getMethod("getComments");
                } catch (Exception e) {
                    return null;
                }
            });

            String whitespace = (String) getWhitespaceMethod.invoke(space);
            writeString(whitespace);

            List<?> comments = getCommentsMethod == null ? null : (List<?>) getCommentsMethod.invoke(space);
            // A null comment list and an empty one are both written as count 0, so a reader cannot
            // tell them apart.
            if (comments == null || comments.isEmpty()) {
                output.writeInt(0);
            } else {
                output.writeInt(comments.size());

                // Each comment starts with a tag from 0 to 7 naming its kind, and the fields after
                // it must be read back in exactly this order. TextComment and Tree are checked
                // before the class-name matches, so a subclass of either never reaches them.
                for (Object comment : comments) {
                    if (comment instanceof TextComment) {
                        output.writeTag(0); // OpenRewrite/Java TextComment marker
                        TextComment textComment = (TextComment) comment;
                        output.writeBoolean(textComment.isMultiline());
                        writeString(textComment.getText());
                        writeString(textComment.getSuffix());
                        // Write markers
                        Markers markers = textComment.getMarkers();
                        writeMarkers(markers);
                    } else if (comment instanceof Tree) {
                        output.writeTag(1); // comment that is itself a tree
                        writeTree((Tree) comment);
                    } else {
                        // Other comment kinds are matched by exact class name and read by
                        // reflection, so this writer needs no compile-time link to those language
                        // modules. A subclass of one of these classes does not match and is
                        // rejected.
                        try {
                            Class<?> commentClass = comment.getClass();
                            String className = commentClass.getName();

                            if (className.equals("org.openrewrite.python.tree.PyComment")) {
                                output.writeTag(2); // PyComment marker
                                writeString((String) commentClass.getMethod("getText").invoke(comment));
                                writeString((String) commentClass.getMethod("getSuffix").invoke(comment));
                                output.writeBoolean((Boolean) commentClass.getMethod("isAlignedToIndent").invoke(comment));
                                writeMarkers((Markers) commentClass.getMethod("getMarkers").invoke(comment));
                            } else if (className.equals("org.openrewrite.docker.tree.Comment")) {
                                output.writeTag(3); // Docker Comment marker
                                writeString((String) commentClass.getMethod("getText").invoke(comment));
                                writeString((String) commentClass.getMethod("getPrefix").invoke(comment));
                                writeMarkers((Markers) commentClass.getMethod("getMarkers").invoke(comment));
                            } else if (className.equals("org.openrewrite.hcl.tree.Comment")) {
                                output.writeTag(4); // HCL Comment marker
                                Object style = commentClass.getMethod("getStyle").invoke(comment);
                                // The HCL style goes through writeTag rather than writeInt, so its
                                // ordinal must fit in whatever range writeTag accepts. Reordering
                                // that enum changes what the tag means.
                                output.writeTag(((Enum<?>) style).ordinal());
                                writeString((String) commentClass.getMethod("getText").invoke(comment));
                                writeString((String) commentClass.getMethod("getSuffix").invoke(comment));
                                writeMarkers((Markers) commentClass.getMethod("getMarkers").invoke(comment));
                            } else if (className.equals("org.openrewrite.json.tree.Comment")) {
                                output.writeTag(5); // JSON Comment marker
                                output.writeBoolean((Boolean) commentClass.getMethod("isMultiline").invoke(comment));
                                writeString((String) commentClass.getMethod("getText").invoke(comment));
                                writeString((String) commentClass.getMethod("getSuffix").invoke(comment));
                                writeMarkers((Markers) commentClass.getMethod("getMarkers").invoke(comment));
                            } else if (className.equals("org.openrewrite.toml.tree.Comment")) {
                                output.writeTag(6); // TOML Comment marker
                                writeString((String) commentClass.getMethod("getText").invoke(comment));
                                writeString((String) commentClass.getMethod("getSuffix").invoke(comment));
                                writeMarkers((Markers) commentClass.getMethod("getMarkers").invoke(comment));
                            } else if (className.equals("org.openrewrite.protobuf.tree.Comment")) {
                                output.writeTag(7); // Protobuf Comment marker
                                output.writeBoolean((Boolean) commentClass.getMethod("isMultiline").invoke(comment));
                                writeString((String) commentClass.getMethod("getText").invoke(comment));
                                writeString((String) commentClass.getMethod("getSuffix").invoke(comment));
                                writeMarkers((Markers) commentClass.getMethod("getMarkers").invoke(comment));
                            } else {
                                throw new IllegalArgumentException("Unknown comment type: " + className);
                            }
                        } catch (IllegalArgumentException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new RuntimeException("Failed to write comment: " + comment.getClass(), e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to write Space: " + space.getClass(), e);
        }
    }

    private void writeNullableSpace(Object space) {
        if (output.writePresence(space)) {
            writeSpace(space);
        }
    }

    /**
     * Each marker is written as an int index into the shared pool, never inline. The pool must
     * already hold every marker reached here, and the reader needs the same pool to resolve it. A
     * Markers with no entries writes its id and a count of 0.
     */
    private void writeMarkers(Markers markers) {
        UUID id = markers.getId();
        output.writeLong(id.getMostSignificantBits());
        output.writeLong(id.getLeastSignificantBits());

        List<Marker> markerList = markers.getMarkers();
        output.writeInt(markerList.size());
        for (Marker marker : markerList) {
            int markerIdx = pool.indexOf(marker);
            output.writeInt(markerIdx);
        }
    }

    /**
     * Tags here: 0 tree, 1 boolean, 2 enum, 4 space-like, 3 anything else as its toString text.
     * Enums carry their class name plus ordinal, so reordering constants changes decoding. The
     * space check must come before the toString fallback, or spaces would lose their structure.
     */
    private void writeObject(Object elem) {
        if (elem instanceof Tree) {
            output.writeTag(0);
            writeTree((Tree) elem);
        } else if (elem instanceof Boolean) {
            output.writeTag(1);
            output.writeBoolean((Boolean) elem);
        } else if (elem instanceof Enum<?>) {
            output.writeTag(2);
            writeString(((Enum<?>) elem).getDeclaringClass().getName());
            output.writeInt(((Enum<?>) elem).ordinal());
        } else {
            // Space-like objects of any class are recognised by their getWhitespace method.
            if (hasWhitespace(elem)) {
                output.writeTag(4);
                writeString(elem.getClass().getName());
                writeSpace(elem);
            } else {
                output.writeTag(3);
                writeString(elem.toString());
            }
        }
    }

    /**
     * This looks the method up on every call, without a cache. Any class with a public no-arg
     * getWhitespace counts, whatever its name.
     */
    private static boolean hasWhitespace(Object obj) {
        try {
            obj.getClass().getMethod("getWhitespace");
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * A cache is keyed only by class, so each cache map must be used with a single method name.
     * Passing two names through the same map would return the first name's method for the second.
     * An accessor that cannot be found throws, and nothing is cached for it.
     */
    private static Method findCachedMethod(Map<Class<?>, Method> cache, Class<?> spaceClass, String methodName) {
        return cache.computeIfAbsent(spaceClass, k -> {
            try {
                return k.getMethod(methodName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Order is element, after-space, markers for both the JRightPadded path and the reflective
     * path. The reader depends on this order.
     */
    private void writeRightPadded(Object rp) {
        if (rp instanceof JRightPadded) {
            JRightPadded<?> rightPadded = (JRightPadded<?>) rp;
            writeObject(rightPadded.getElement());
            writeSpace(rightPadded.getAfter());
            writeMarkers(rightPadded.getMarkers());
            return;
        }
        try {
            // Performance optimization: cache reflection Method objects by class
            Class<?> rpClass = rp.getClass();

            // Look up, invoke and write each component in turn
            Method getElementMethod = findCachedMethod(accessorCache, rpClass, "getElement");
            Object element = getElementMethod.invoke(rp);
            writeObject(element);

            Method getAfterMethod = findCachedMethod(rightPaddedAfterCache, rpClass, "getAfter");
            Object after = getAfterMethod.invoke(rp);
            writeSpace(after);

            // This cache is used only with getMarkers, which keeps it to one method name per map.
            Method getMarkersMethod = findCachedMethod(containerMethodCache, rpClass, "getMarkers");
            Markers rpMarkers = (Markers) getMarkersMethod.invoke(rp);
            writeMarkers(rpMarkers);
        } catch (Exception e) {
            throw new RuntimeException("Failed to write right padded: " + rp.getClass(), e);
        }
    }

    private void writeNullableRightPadded(Object rp) {
        if (output.writePresence(rp)) {
            writeRightPadded(rp);
        }
    }

    /**
     * Layout is an item count, then for each item a reserved int slot patched with that item's
     * byte length, so a reader can skip an item without decoding it. A null list is written like
     * an empty one; use a nullable wrapper when the difference matters.
     */
    private void writeRightPaddedList(List<?> list) {
        if (list == null) {
            output.writeInt(0);
            return;
        }
        output.writeInt(list.size());
        for (Object item : list) {
            int sizePos = output.reserveInt();
            int before = output.position();
            writeRightPadded(item);
            // The length covers only the item's own bytes, measured from the position after the
            // reserved slot.
            output.writeIntAt(sizePos, output.position() - before);
        }
    }

    /**
     * Order is before-space, element, markers, which is the reverse of right-padded. The two must
     * not be swapped when reading.
     */
    private void writeLeftPadded(Object lp) {
        if (lp instanceof JLeftPadded) {
            JLeftPadded<?> leftPadded = (JLeftPadded<?>) lp;
            writeSpace(leftPadded.getBefore());
            writeObject(leftPadded.getElement());
            writeMarkers(leftPadded.getMarkers());
            return;
        }
        try {
            // Performance optimization: cache reflection Method objects by class
            Class<?> lpClass = lp.getClass();

            // Look up, invoke and write each component in turn
            Method getBeforeMethod = findCachedMethod(leftPaddedBeforeCache, lpClass, "getBefore");
            Object before = getBeforeMethod.invoke(lp);
            writeSpace(before);

            Method getElementMethod = findCachedMethod(leftPaddedElementCache, lpClass, "getElement");
            Object element = getElementMethod.invoke(lp);
            writeObject(element);

            Method getMarkersMethod = findCachedMethod(leftPaddedMarkersCache, lpClass, "getMarkers");
            Markers lpMarkers = (Markers) getMarkersMethod.invoke(lp);
            writeMarkers(lpMarkers);
        } catch (Exception e) {
            throw new RuntimeException("Failed to write left padded: " + lp.getClass(), e);
        }
    }

    private void writeNullableLeftPadded(Object lp) {
        if (output.writePresence(lp)) {
            writeLeftPadded(lp);
        }
    }

    private void writeLeftPaddedList(List<?> list) {
        if (list == null) {
            output.writeInt(0);
            return;
        }
        output.writeInt(list.size());
        for (Object item : list) {
            int sizePos = output.reserveInt();
            int before = output.position();
            writeLeftPadded(item);
            output.writeIntAt(sizePos, output.position() - before);
        }
    }

    /**
     * Layout is before-space, the right-padded element list with per-item lengths, then markers.
     * For a JContainer, the elements come from getPadding, so the padded wrappers are written, not
     * the bare elements.
     */
    private void writeContainer(Object container) {
        if (container instanceof JContainer) {
            JContainer<?> jContainer = (JContainer<?>) container;
            writeSpace(jContainer.getBefore());
            writeRightPaddedList(jContainer.getPadding().getElements());
            writeMarkers(jContainer.getMarkers());
        } else {
            try {
                // Performance optimization: cache reflection Method objects by class
                Class<?> containerClass = container.getClass();

                // Look up, invoke and write each component in turn
                Method getBeforeMethod = findCachedMethod(containerBeforeCache, containerClass, "getBefore");
                Object before = getBeforeMethod.invoke(container);
                writeSpace(before);

                Method getPaddingMethod = findCachedMethod(containerPaddingCache, containerClass, "getPadding");
                Object padding = getPaddingMethod.invoke(container);
                // The padding object's class differs from the container's, so getElements is
                // cached under the padding class in its own map.
                Class<?> paddingClass = padding.getClass();
                Method getElementsMethod = findCachedMethod(countCache, paddingClass, "getElements");
                List<?> elements = (List<?>) getElementsMethod.invoke(padding);
                writeRightPaddedList(elements);

                Method getMarkersMethod = findCachedMethod(containerMarkersCache, containerClass, "getMarkers");
                Markers containerMarkers = (Markers) getMarkersMethod.invoke(container);
                writeMarkers(containerMarkers);
            } catch (Exception e) {
                throw new RuntimeException("Failed to write container: " + container.getClass(), e);
            }
        }
    }

    private void writeNullableContainer(Object container) {
        if (output.writePresence(container)) {
            writeContainer(container);
        }
    }

    /**
     * Docker forms, Linq select-or-group clauses and Docker keywords: the forms and clauses are
     * tree nodes with their own tags, the keyword is the instruction's original text.
     */
    private void writeForm(Docker.CopyAddForm form) {
        writeTree(form);
    }

    private void writeCommandForm(Docker.CommandForm form) {
        writeTree(form);
    }

    private void writeSelectOrGroup(Linq.SelectOrGroupClause clause) {
        writeTree(clause);
    }

    private void writeKeyword(String keyword) {
        writeString(keyword);
    }

    /**
     * Every item is cast to Tree, so a non-tree element fails with ClassCastException. Each item
     * gets a patched byte-length slot, as in the right-padded list.
     */
    private void writeTreeList(List<?> list) {
        if (list == null) {
            output.writeInt(0);
            return;
        }
        output.writeInt(list.size());
        for (Object item : list) {
            int sizePos = output.reserveInt();
            int before = output.position();
            writeTree((Tree) item);
            output.writeIntAt(sizePos, output.position() - before);
        }
    }

    /**
     * The presence flag is what separates a null list from an empty one. The plain list writer
     * writes 0 for both.
     */
    private void writeNullableTreeList(List<?> list) {
        if (output.writePresence(list)) {
            writeTreeList(list);
        }
    }

    /**
     * Strings carry no per-item length slot, and null is written as count 0 with no presence flag.
     */
    private void writeStringList(List<String> list) {
        if (list == null) {
            output.writeInt(0);
            return;
        }
        output.writeInt(list.size());
        for (String s : list) {
            writeString(s);
        }
    }
}
