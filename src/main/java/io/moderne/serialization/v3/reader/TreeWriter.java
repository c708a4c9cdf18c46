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
     * Marker table given to the constructor. It is held here but not read by any method in this
     * class.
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
        // A null tree is written as tag 0 with a zero length and no body. The reader therefore
        // still finds a tag and a length slot at this position.
        if (tree == null) {
            output.writeVarInt(0);
            output.writeInt(0);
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
        output.patchInt(pos, length);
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
            // Tag 0 is also the value written for a null tree. A Quark body always follows a real
            // length slot written by writeTree.
            case 0: writeQuark((Quark) tree); break;
            case 1: writeRemoteArchive((RemoteArchive) tree); break;
            case 2: writeRemoteFile((RemoteFile) tree); break;
            case 3: writePlainTextSnippet((PlainText.Snippet) tree); break;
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
            case 1079: writeErroneous((Javadoc.Erroneous) tree); break;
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
            case 1090: writeReturn((Javadoc.Return) tree); break;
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
            case 2457: writeCompilationUnit((CobolPreprocessor.CompilationUnit) tree); break;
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
            case 3011: writeParameter((ControlM.Parameter) tree); break;
            case 3012: writeScheduleSection((ControlM.ScheduleSection) tree); break;
            case 3013: writeSetVar((ControlM.SetVar) tree); break;
            case 3014: visitWord((ControlM.Word) tree); break;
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
            case 4036: writeForEachVariableLoopControl((Cs.ForEachVariableLoop.Control) tree); break;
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
            case 4092: writeLineBreak((CsDocComment.LineBreak) tree); break;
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
            case 6002: writeCompilationUnit((Go.CompilationUnit) tree); break;
            case 6003: writeGoComposite((Go.Composite) tree); break;
            case 6004: writeGoDefer((Go.Defer) tree); break;
            case 6005: writeGoFallthrough((Go.Fallthrough) tree); break;
            case 6006: writeGoFuncType((Go.FuncType) tree); break;
            case 6007: writeGoGoStatement((Go.GoStatement) tree); break;
            case 6008: writeGoGoto((Go.Goto) tree); break;
            case 6009: writeGoIndexList((Go.IndexList) tree); break;
            case 6010: writeGoInterfaceType((Go.InterfaceType) tree); break;
            case 6011: visitKeyValue((Go.KeyValue) tree); break;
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
            case 7001: writeCompilationUnit((G.CompilationUnit) tree); break;
            case 7002: writeExpressionStatement((G.ExpressionStatement) tree); break;
            case 7003: writeGStringValue((G.GString.Value) tree); break;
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
            case 8002: writeBinary((Hcl.Binary) tree); break;
            case 8003: writeBlock((Hcl.Block) tree); break;
            case 8004: writeHclConditional((Hcl.Conditional) tree); break;
            case 8005: writeHclConfigFile((Hcl.ConfigFile) tree); break;
            case 8006: writeHclEmpty((Hcl.Empty) tree); break;
            case 8007: writeHclForIntro((Hcl.ForIntro) tree); break;
            case 8008: writeHclForObject((Hcl.ForObject) tree); break;
            case 8009: writeHclForTuple((Hcl.ForTuple) tree); break;
            case 8010: writeFunctionCall((Hcl.FunctionCall) tree); break;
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
            case 8024: writeUnary((Hcl.Unary) tree); break;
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
            case 10001: writeCompilationUnit((Jcl.CompilationUnit) tree); break;
            case 10002: writeJclControlM((Jcl.ControlM) tree); break;
            case 10003: writeJclDataDefinitionStream((Jcl.DataDefinitionStream) tree); break;
            case 10004: writeJclStatement((Jcl.JclStatement) tree); break;
            case 10005: writeJclJes2((Jcl.Jes2) tree); break;
            case 10006: writeJclJes3((Jcl.Jes3) tree); break;
            case 10007: writeJclUnknown((Jcl.Unknown) tree); break;
            case 10008: visitWord((Jcl.Word) tree); break;
            // JSON types start at 11000.
            case 11000: writeJsonArray((Json.Array) tree); break;
            case 11001: writeJsonDocument((Json.Document) tree); break;
            case 11002: writeJsonEmpty((Json.Empty) tree); break;
            case 11003: writeJsonIdentifier((Json.Identifier) tree); break;
            case 11004: writeJsonObject((Json.JsonObject) tree); break;
            case 11005: writeJsonLiteral((Json.Literal) tree); break;
            case 11006: writeJsonMember((Json.Member) tree); break;
            // Kotlin types start at 12000.
            case 12000: writeAnnotatedExpression((K.AnnotatedExpression) tree); break;
            case 12001: writeAnnotationType((K.AnnotationType) tree); break;
            case 12002: writeBinary((K.Binary) tree); break;
            case 12003: writeClassDeclaration((K.ClassDeclaration) tree); break;
            case 12004: writeCompilationUnit((K.CompilationUnit) tree); break;
            case 12005: writeConstructor((K.Constructor) tree); break;
            case 12006: writeConstructorInvocation((K.ConstructorInvocation) tree); break;
            case 12007: writeDelegatedSuperType((K.DelegatedSuperType) tree); break;
            case 12008: writeDestructuringDeclaration((K.DestructuringDeclaration) tree); break;
            case 12009: writeExpressionStatement((K.ExpressionStatement) tree); break;
            case 12010: writeFunctionTypeParameter((K.FunctionType.Parameter) tree); break;
            case 12011: writeFunctionType((K.FunctionType) tree); break;
            case 12012: writeListLiteral((K.ListLiteral) tree); break;
            case 12013: writeMethodDeclaration((K.MethodDeclaration) tree); break;
            case 12014: writeMultiAnnotationType((K.MultiAnnotationType) tree); break;
            case 12015: writeProperty((K.Property) tree); break;
            case 12016: writeReturn((K.Return) tree); break;
            case 12017: writeSpreadArgument((K.SpreadArgument) tree); break;
            case 12018: writeStatementExpression((K.StatementExpression) tree); break;
            case 12019: writeStringTemplateExpression((K.StringTemplate.Expression) tree); break;
            case 12020: writeStringTemplate((K.StringTemplate) tree); break;
            case 12021: writeThis((K.This) tree); break;
            case 12022: visitTypeAlias((K.TypeAlias) tree); break;
            case 12023: writeTypeConstraints((K.TypeConstraints) tree); break;
            case 12024: writeTypeParameterExpression((K.TypeParameterExpression) tree); break;
            case 12025: writeUnary((K.Unary) tree); break;
            case 12026: writeWhen((K.When) tree); break;
            case 12027: writeWhenBranch((K.WhenBranch) tree); break;
            // Properties types start at 14000; 13000 is not used in this switch. Numbers skipped
            // between blocks are unassigned and fall through to the default case.
            case 14000: writePropertiesComment((Properties.Comment) tree); break;
            case 14001: writeEntry((Properties.Entry) tree); break;
            case 14002: writePropertiesFile((Properties.File) tree); break;
            // Protobuf types start at 15000. The first case reuses the writeBlock overload name
            // also used by J.Block and Hcl.Block.
            case 15000: writeBlock((Proto.Block) tree); break;
            case 15001: writeProtoConstant((Proto.Constant) tree); break;
            case 15002: writeProtoDocument((Proto.Document) tree); break;
            case 15003: writeProtoEmpty((Proto.Empty) tree); break;
            case 15004: writeProtoEnum((Proto.Enum) tree); break;
            case 15005: writeProtoEnumField((Proto.EnumField) tree); break;
            case 15006: writeProtoExtend((Proto.Extend) tree); break;
            case 15007: writeProtoExtensionName((Proto.ExtensionName) tree); break;
            case 15008: writeProtoField((Proto.Field) tree); break;
            case 15009: writeProtoFullIdentifier((Proto.FullIdentifier) tree); break;
            case 15010: writeProtoIdentifier((Proto.Identifier) tree); break;
            case 15011: writeImport((Proto.Import) tree); break;
            case 15012: writeKeyword((Proto.Keyword) tree); break;
            case 15013: writeProtoMapField((Proto.MapField) tree); break;
            case 15014: writeProtoMessage((Proto.Message) tree); break;
            case 15015: writeProtoOneOf((Proto.OneOf) tree); break;
            case 15016: writeProtoOption((Proto.Option) tree); break;
            case 15017: writeProtoOptionDeclaration((Proto.OptionDeclaration) tree); break;
            case 15018: writePackage((Proto.Package) tree); break;
            case 15019: writePrimitive((Proto.Primitive) tree); break;
            case 15020: writeProtoRange((Proto.Range) tree); break;
            case 15021: writeProtoReserved((Proto.Reserved) tree); break;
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
            case 18004: visitKeyValue((Toml.KeyValue) tree); break;
            case 18005: visitTomlLiteral((Toml.Literal) tree); break;
            case 18006: visitTomlTable((Toml.Table) tree); break;
            // XML types start at 19000.
            case 19000: visitAttributeValue((Xml.Attribute.Value) tree); break;
            case 19001: visitXmlAttribute((Xml.Attribute) tree); break;
            case 19002: visitCharData((Xml.CharData) tree); break;
            case 19003: visitXmlComment((Xml.Comment) tree); break;
            case 19004: visitExternalSubsets((Xml.DocTypeDecl.ExternalSubsets) tree); break;
            case 19005: visitDocTypeDecl((Xml.DocTypeDecl) tree); break;
            case 19006: visitXmlDocument((Xml.Document) tree); break;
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
            case 20006: writeEntry((Yaml.Mapping.Entry) tree); break;
            case 20007: writeYamlMapping((Yaml.Mapping) tree); break;
            case 20008: writeYamlScalar((Yaml.Scalar) tree); break;
            case 20009: writeEntry((Yaml.Sequence.Entry) tree); break;
            case 20010: writeYamlSequence((Yaml.Sequence) tree); break;
            case 20011: writeYamlTag((Yaml.Tag) tree); break;
            // This is reached when a tag has no case, for example a class that has a tag but no
            // entry in this switch. When it is thrown from writeTree, the tag var-int and the
            // reserved length slot are already in the output, while the slot is never patched.
            default: throw new IllegalArgumentException("Unknown tag: " + tag);
        }
    }
}
