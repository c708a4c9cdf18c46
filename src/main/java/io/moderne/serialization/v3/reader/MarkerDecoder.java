/*
 * Decodes a single serialized marker from a ByteReader into the OpenRewrite marker object selected
 * by an integer tag. The one method, readMarker, first lets TypeTags.tagOfLegacy replace the tag
 * when that call returns a non-negative value. It then switches on the tag and reads the marker's
 * fields straight from the stream in constructor-argument order. Most cases begin with two longs
 * that form the marker's UUID, and fields that refer to Java types arrive as indices resolved
 * through the TypeTableReader given at construction. Tag 1000000 is handed to MarkerCodec with the
 * payload size, and any other unlisted tag has its payload skipped and yields null.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerCodec;
import io.moderne.serialization.v3.MarkerReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.ParseExceptionResult;
import org.openrewrite.ParseWarning;
import org.openrewrite.cobol.marker.CopiedStatement;
import org.openrewrite.cobol.marker.CopiedWord;
import org.openrewrite.cobol.marker.MissingCopybook;
import org.openrewrite.csharp.marker.AnonymousMethod;
import org.openrewrite.csharp.marker.AssemblyReferencesMarker;
import org.openrewrite.csharp.marker.ConditionalBranchMarker;
import org.openrewrite.csharp.marker.DirectiveBoundaryMarker;
import org.openrewrite.csharp.marker.DotNetProject;
import org.openrewrite.csharp.marker.ExpressionBodied;
import org.openrewrite.csharp.marker.Implicit;
import org.openrewrite.csharp.marker.ImplicitTypeParameters;
import org.openrewrite.csharp.marker.MultiDimensionContinuation;
import org.openrewrite.csharp.marker.PatternCombinator;
import org.openrewrite.csharp.marker.PointerMemberAccess;
import org.openrewrite.csharp.marker.PrimaryConstructor;
import org.openrewrite.csharp.marker.RecordClass;
import org.openrewrite.csharp.marker.SingleExpressionBlock;
import org.openrewrite.csharp.marker.Struct;
import org.openrewrite.csharp.marker.WhereClauseOrder;
import org.openrewrite.csharp.style.CSharpFormatStyle;
import org.openrewrite.csharp.tree.Cs;
import org.openrewrite.golang.marker.ConstDecl;
import org.openrewrite.golang.marker.GroupedSpec;
import org.openrewrite.golang.marker.InterfaceMethod;
import org.openrewrite.golang.marker.SelectStmt;
import org.openrewrite.golang.marker.ShortVarDecl;
import org.openrewrite.golang.marker.TypeSwitchGuard;
import org.openrewrite.golang.marker.VarKeyword;
import org.openrewrite.groovy.marker.AsStyleTypeCast;
import org.openrewrite.groovy.marker.Elvis;
import org.openrewrite.groovy.marker.ImplicitDot;
import org.openrewrite.groovy.marker.InStyleForEachLoop;
import org.openrewrite.groovy.marker.LambdaStyle;
import org.openrewrite.groovy.marker.MethodPointer;
import org.openrewrite.groovy.marker.NullSafe;
import org.openrewrite.groovy.marker.StarDot;
import org.openrewrite.java.internal.template.TemplateParameter;
import org.openrewrite.java.marker.CompactConstructor;
import org.openrewrite.java.marker.CompactSourceFile;
import org.openrewrite.java.marker.ImplicitReturn;
import org.openrewrite.java.marker.JavaSourceSet;
import org.openrewrite.java.marker.JavaVersion;
import org.openrewrite.java.marker.LeadingBrace;
import org.openrewrite.java.marker.LineComment;
import org.openrewrite.java.marker.OmitBraces;
import org.openrewrite.java.marker.OmitParentheses;
import org.openrewrite.java.marker.Quoted;
import org.openrewrite.java.marker.Semicolon;
import org.openrewrite.java.search.UsesMethod;
import org.openrewrite.java.style.IntelliJ;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.javascript.marker.Braces;
import org.openrewrite.javascript.marker.Comma;
import org.openrewrite.javascript.marker.Keyword;
import org.openrewrite.kotlin.marker.AnnotationConstructor;
import org.openrewrite.kotlin.marker.AnonymousFunction;
import org.openrewrite.kotlin.marker.By;
import org.openrewrite.kotlin.marker.ExplicitInlineConstructor;
import org.openrewrite.kotlin.marker.Extension;
import org.openrewrite.kotlin.marker.GenericType;
import org.openrewrite.kotlin.marker.IndexedAccess;
import org.openrewrite.kotlin.marker.Infix;
import org.openrewrite.kotlin.marker.IsNullSafe;
import org.openrewrite.kotlin.marker.KObject;
import org.openrewrite.kotlin.marker.LogicalComma;
import org.openrewrite.kotlin.marker.Modifier;
import org.openrewrite.kotlin.marker.NotIs;
import org.openrewrite.kotlin.marker.OmitEquals;
import org.openrewrite.kotlin.marker.ReceiverType;
import org.openrewrite.kotlin.marker.Reified;
import org.openrewrite.kotlin.marker.TrailingLambdaArgument;
import org.openrewrite.marker.AlreadyReplaced;
import org.openrewrite.marker.BuildMetadata;
import org.openrewrite.marker.BuildTool;
import org.openrewrite.marker.BuildToolFailure;
import org.openrewrite.marker.CommitMessage;
import org.openrewrite.marker.Generated;
import org.openrewrite.marker.GitTreeEntry;
import org.openrewrite.marker.Marker;
import org.openrewrite.marker.Markup;
import org.openrewrite.marker.OutdatedSerializer;
import org.openrewrite.marker.SearchResult;
import org.openrewrite.marker.ci.BitbucketBuildEnvironment;
import org.openrewrite.marker.ci.CircleCiBuildEnvironment;
import org.openrewrite.marker.ci.CustomBuildEnvironment;
import org.openrewrite.marker.ci.DroneBuildEnvironment;
import org.openrewrite.marker.ci.GithubActionsBuildEnvironment;
import org.openrewrite.marker.ci.GitlabBuildEnvironment;
import org.openrewrite.marker.ci.JenkinsBuildEnvironment;
import org.openrewrite.marker.ci.TeamcityBuildEnvironment;
import org.openrewrite.marker.ci.TravisBuildEnvironment;
import org.openrewrite.maven.marker.AlreadyIncremented;
import org.openrewrite.protobuf.marker.ImplicitProto2Syntax;
import org.openrewrite.python.marker.ExecSyntax;
import org.openrewrite.python.marker.KeywordArguments;
import org.openrewrite.python.marker.KeywordOnlyArguments;
import org.openrewrite.python.marker.PrintSyntax;
import org.openrewrite.python.marker.SuppressNewline;
import org.openrewrite.rpc.RpcMarker;
import org.openrewrite.toml.marker.ArrayTable;
import org.openrewrite.toml.marker.InlineTable;
import org.openrewrite.yaml.MultilineScalarChanged;
import org.openrewrite.yaml.marker.OmitColon;

/**
 * Holds only the two tables fixed at construction, so one instance can decode many markers from
 * the same reader in turn. Each call must start exactly at the first byte of a marker payload,
 * because no case searches for or checks a boundary before reading.
 */
public final class MarkerDecoder implements MarkerReader {
    /**
     * Looked up by integer index for the TemplateParameter and JavaSourceSet payloads, so it must
     * be the table that matches the stream being read.
     */
    private final TypeTableReader typeTable;
    private final MarkerTable markerTable;

    /**
     * Both tables are stored by reference without checks. A null type table only surfaces when a
     * payload that needs a type lookup is decoded, as a NullPointerException at that call.
     */
    public MarkerDecoder(final TypeTableReader typeTable, final MarkerTable markerTable) {
        this.typeTable = typeTable;
        this.markerTable = markerTable;
    }

    @Override
    public @Nullable Marker readMarker(int markerTag, final ByteReader in, final int payloadSize) {
        int opt;
        // A non-negative result is taken as the tag to switch on, and a negative result leaves the
        // received tag unchanged. For example, if tagOfLegacy returns 7, the payload is decoded as
        // a ParseWarning whatever tag arrived.
        if ((opt = TypeTags.tagOfLegacy(markerTag)) >= 0) {
            markerTag = opt;
        }
        // Tags are grouped in ranges by package: 6 to 29 for core and CI markers, 1105 to 1118
        // Java, 2478 to 2483 COBOL, 4111 to 4139 C#, 6021 to 6027 Go, 7011 to 7021 Groovy, 9068 to
        // 9070 JavaScript, 12028 to 12051 Kotlin, then Maven, Protobuf, Python, RPC, TOML and
        // YAML. Each number must match the writer's numbering for the same marker.
        switch (markerTag) {
            // Java evaluates constructor arguments left to right, so stream order equals argument
            // order: two longs (the UUID's most then least significant bits) followed by four
            // strings. Swapping any two arguments, here or in any case below, feeds bytes to the
            // wrong field and misaligns every later read.
            case 6: return new ParseExceptionResult(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString(), in.readString(), in.readString());
            case 7: return new ParseWarning(new UUID(in.readLong(), in.readLong()), in.readString());
            case 8: return new AlreadyReplaced(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString());
            // BuildMetadata is written as the id, a signed varint entry count, then that many
            // key/value string pairs. With a count of 2 the reads are id, 2, key1, value1, key2,
            // value2. The LinkedHashMap keeps the written order. A repeated key keeps only its
            // last value, but both pairs are still consumed. A count of 0 gives an empty map, and
            // a negative count makes the LinkedHashMap constructor throw IllegalArgumentException.
            case 9: {
                UUID id = new UUID(in.readLong(), in.readLong());
                int size = in.readSignedVarInt();
                Map<String, String> metadata = new LinkedHashMap<>(size);
                for (int i = 0; i < size; i++) {
                    metadata.put(in.readString(), in.readString());
                }
                return new BuildMetadata(id, metadata);
            }
            // The build tool type travels as an index into BuildTool.Type.values(), so the enum's
            // constant order must match the writer's. An index outside the enum throws
            // ArrayIndexOutOfBoundsException before the version string is read.
            case 10: return new BuildTool(new UUID(in.readLong(), in.readLong()), BuildTool.Type.values()[in.readSignedVarInt()], in.readString());
            // The last field is optional. A flag is read first, and the signed varint follows only
            // when the flag is set. Otherwise the field is null and no further byte is read for
            // it.
            case 11: return new BuildToolFailure(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString(), in.readString(), in.readFlag() ? Integer.valueOf(in.readSignedVarInt()) : null);
            case 12: return new CommitMessage(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString());
            // Markers without fields carry only the two UUID longs, and the same shape repeats for
            // every single-argument case below.
            case 13: return new Generated(new UUID(in.readLong(), in.readLong()));
            // The third field is a signed varint, read after the two strings.
            case 14: return new GitTreeEntry(new UUID(in.readLong(), in.readLong()), in.readString(), in.readSignedVarInt());
            // The four Markup levels share one layout, the id and two strings, so only the tag
            // tells the levels apart.
            case 15: return new Markup.Debug(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString());
            case 16: return new Markup.Error(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString());
            case 17: return new Markup.Info(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString());
            case 18: return new Markup.Warn(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString());
            case 19: return new OutdatedSerializer(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString(), in.readString());
            case 20: return new SearchResult(new UUID(in.readLong(), in.readLong()), in.readString());
            case 21: return new BitbucketBuildEnvironment(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString(), in.readString());
            // The build environment markers differ only in how many strings follow the id. There
            // are eight here, three for tags 21 and 23, seven for 24, 26 and 27, four for 28, and
            // nine for 25 and 29. The counts must match the writer exactly, since the strings are
            // read purely by position.
            case 22: return new CircleCiBuildEnvironment(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
            case 23: return new CustomBuildEnvironment(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString(), in.readString());
            case 24: return new DroneBuildEnvironment(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
            case 25: return new GithubActionsBuildEnvironment(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
            case 26: return new GitlabBuildEnvironment(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
            case 27: return new JenkinsBuildEnvironment(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
            case 28: return new TeamcityBuildEnvironment(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString(), in.readString(), in.readString());
            case 29: return new TravisBuildEnvironment(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
            // The template parameter's type is read as a signed varint index and resolved in the
            // type table at once, before the name string is read.
            case 1105: return new TemplateParameter(new UUID(in.readLong(), in.readLong()), typeTable.getType(in.readSignedVarInt()), in.readString());
            case 1106: return new CompactConstructor(new UUID(in.readLong(), in.readLong()));
            case 1107: return new CompactSourceFile(new UUID(in.readLong(), in.readLong()));
            case 1108: return new ImplicitReturn(new UUID(in.readLong(), in.readLong()));
            // The JavaSourceSet layout is the id, the name, a classpath count followed by that
            // many type indices, then a count of GAV entries. Each GAV entry is a string key, a
            // type count and that many type indices. For example, a classpath of one type and one
            // GAV with two types reads id, name, 1, t0, 1, gav, 2, t1, t2.
            case 1109: {
                UUID id = new UUID(in.readLong(), in.readLong());
                String name = in.readString();
                int classpathSize = in.readSignedVarInt();
                List<JavaType.FullyQualified> classpath = new ArrayList<>(classpathSize);
                for (int i = 0; i < classpathSize; i++) {
                    // The cast requires the indexed type to be a JavaType.FullyQualified. Any
                    // other kind throws ClassCastException here and stops decoding partway through
                    // the payload.
                    classpath.add((JavaType.FullyQualified) typeTable.getType(in.readSignedVarInt()));
                }
                int gavCount = in.readSignedVarInt();
                // GAV keys keep their insertion order. A repeated key keeps the later list, while
                // the earlier list's indices are still consumed from the stream.
                Map<String, List<JavaType.FullyQualified>> gavToTypes = new LinkedHashMap<>(gavCount);
                for (int i = 0; i < gavCount; i++) {
                    String gav = in.readString();
                    int typeCount = in.readSignedVarInt();
                    List<JavaType.FullyQualified> types = new ArrayList<>(typeCount);
                    for (int j = 0; j < typeCount; j++) {
                        types.add((JavaType.FullyQualified) typeTable.getType(in.readSignedVarInt()));
                    }
                    gavToTypes.put(gav, types);
                }
                return new JavaSourceSet(id, name, classpath, gavToTypes);
            }
            case 1110: return new JavaVersion(new UUID(in.readLong(), in.readLong()), in.readString(), in.readString(), in.readString(), in.readString());
            case 1111: return new LeadingBrace(new UUID(in.readLong(), in.readLong()));
            case 1112: return new LineComment(new UUID(in.readLong(), in.readLong()));
            case 1113: return new OmitBraces(new UUID(in.readLong(), in.readLong()));
            case 1114: return new OmitParentheses(new UUID(in.readLong(), in.readLong()));
            case 1115: return new Quoted(new UUID(in.readLong(), in.readLong()));
            case 1116: return new Semicolon(new UUID(in.readLong(), in.readLong()));
            case 1117: return new UsesMethod.MethodMatch(new UUID(in.readLong(), in.readLong()), in.readString());
            // No id or field is read for this tag. The style object is built from its no-argument
            // constructor and the reader is left where it was.
            case 1118: return new IntelliJ();
            // Tags 2478 to 2480 build the cobol.marker classes, and 2481 to 2483 build the
            // same-shaped classes in cobol.markers. The two families share a wire layout but not a
            // tag.
            case 2478: return new CopiedStatement(new UUID(in.readLong(), in.readLong()), in.readString());
            case 2479: return new CopiedWord(new UUID(in.readLong(), in.readLong()), in.readString());
            // Status is decoded as an index into MissingCopybook.Status.values(), so the enum's
            // constant order must match the writer's.
            case 2480: return new MissingCopybook(new UUID(in.readLong(), in.readLong()), MissingCopybook.Status.values()[in.readSignedVarInt()]);
            case 2481: return new org.openrewrite.cobol.markers.CopiedStatement(new UUID(in.readLong(), in.readLong()), in.readString());
            case 2482: return new org.openrewrite.cobol.markers.CopiedWord(new UUID(in.readLong(), in.readLong()), in.readString());
            case 2483: return new org.openrewrite.cobol.markers.MissingCopybook(new UUID(in.readLong(), in.readLong()), org.openrewrite.cobol.markers.MissingCopybook.Status.values()[in.readSignedVarInt()]);
            case 4111: return new AnonymousMethod(new UUID(in.readLong(), in.readLong()));
            case 4112: return new AssemblyReferencesMarker(new UUID(in.readLong(), in.readLong()));
            // The symbols list is the id, a signed varint count, then that many strings. A count
            // of 0 yields an empty list with no further reads.
            case 4113: {
                UUID id = new UUID(in.readLong(), in.readLong());
                int size = in.readSignedVarInt();
                List<String> symbols = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    symbols.add(in.readString());
                }
                return new ConditionalBranchMarker(id, symbols);
            }
            // Each boundary is a signed varint, one per element after the count, boxed into an
            // Integer.
            case 4114: {
                UUID id = new UUID(in.readLong(), in.readLong());
                int size = in.readSignedVarInt();
                List<Integer> boundaries = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    boundaries.add(in.readSignedVarInt());
                }
                return new DirectiveBoundaryMarker(id, boundaries);
            }
            // DotNetProject reads the id, the project file, a counted list of strings, and then
            // one more string after the list. That trailing string is passed straight into the
            // constructor call, so it is read only after the loop has consumed every entry.
            case 4115: {
                UUID id = new UUID(in.readLong(), in.readLong());
                String projectFile = in.readString();
                int size = in.readSignedVarInt();
                List<String> entries = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    entries.add(in.readString());
                }
                return new DotNetProject(id, projectFile, entries, in.readString());
            }
            case 4116: return new ExpressionBodied(new UUID(in.readLong(), in.readLong()));
            case 4117: return new Implicit(new UUID(in.readLong(), in.readLong()));
            case 4118: return new ImplicitTypeParameters(new UUID(in.readLong(), in.readLong()));
            case 4119: return new MultiDimensionContinuation(new UUID(in.readLong(), in.readLong()));
            // Fully qualified class names here and below pick the language-specific class when an
            // import from another package already holds the short name.
            case 4120: return new org.openrewrite.csharp.marker.OmitBraces(new UUID(in.readLong(), in.readLong()));
            case 4121: return new PatternCombinator(new UUID(in.readLong(), in.readLong()));
            case 4122: return new PointerMemberAccess(new UUID(in.readLong(), in.readLong()));
            case 4123: return new PrimaryConstructor(new UUID(in.readLong(), in.readLong()));
            case 4124: return new RecordClass(new UUID(in.readLong(), in.readLong()));
            case 4125: return new SingleExpressionBlock(new UUID(in.readLong(), in.readLong()));
            case 4126: return new Struct(new UUID(in.readLong(), in.readLong()));
            // The single extra field is a signed varint, read after the id.
            case 4127: return new WhereClauseOrder(new UUID(in.readLong(), in.readLong()), in.readSignedVarInt());
            // After the id come a var-long, two signed varints, a string, then two more signed
            // varints. The first numeric field is the only var-long read in this decoder.
            case 4128: return new CSharpFormatStyle(new UUID(in.readLong(), in.readLong()), in.readVarLong(), in.readSignedVarInt(), in.readSignedVarInt(), in.readString(), in.readSignedVarInt(), in.readSignedVarInt());
            case 4129: return new Cs.AnonymousMethod(new UUID(in.readLong(), in.readLong()));
            // Same layout as tag 4113, but this case builds the Cs nested class, so the two tags
            // produce different types from identical bytes.
            case 4130: {
                UUID id = new UUID(in.readLong(), in.readLong());
                int size = in.readSignedVarInt();
                List<String> symbols = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    symbols.add(in.readString());
                }
                return new Cs.ConditionalBranchMarker(id, symbols);
            }
            case 4131: return new Cs.DelegateInvocation(new UUID(in.readLong(), in.readLong()));
            // Same layout as tag 4114, producing the Cs nested class instead.
            case 4132: {
                UUID id = new UUID(in.readLong(), in.readLong());
                int size = in.readSignedVarInt();
                List<Integer> boundaries = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    boundaries.add(in.readSignedVarInt());
                }
                return new Cs.DirectiveBoundaryMarker(id, boundaries);
            }
            case 4133: return new Cs.ExpressionBodied(new UUID(in.readLong(), in.readLong()));
            case 4134: return new Cs.Implicit(new UUID(in.readLong(), in.readLong()));
            case 4135: return new Cs.MultiDimensionalArray(new UUID(in.readLong(), in.readLong()));
            case 4136: return new Cs.NullCoalescing(new UUID(in.readLong(), in.readLong()));
            case 4137: return new Cs.PrimaryConstructor(new UUID(in.readLong(), in.readLong()));
            case 4138: return new Cs.RecordClass(new UUID(in.readLong(), in.readLong()));
            case 4139: return new Cs.Struct(new UUID(in.readLong(), in.readLong()));
            case 6021: return new ConstDecl(new UUID(in.readLong(), in.readLong()));
            case 6022: return new GroupedSpec(new UUID(in.readLong(), in.readLong()));
            case 6023: return new InterfaceMethod(new UUID(in.readLong(), in.readLong()));
            case 6024: return new SelectStmt(new UUID(in.readLong(), in.readLong()));
            case 6025: return new ShortVarDecl(new UUID(in.readLong(), in.readLong()));
            case 6026: return new TypeSwitchGuard(new UUID(in.readLong(), in.readLong()));
            case 6027: return new VarKeyword(new UUID(in.readLong(), in.readLong()));
            case 7011: return new AsStyleTypeCast(new UUID(in.readLong(), in.readLong()));
            case 7012: return new Elvis(new UUID(in.readLong(), in.readLong()));
            case 7013: return new ImplicitDot(new UUID(in.readLong(), in.readLong()));
            case 7014: return new org.openrewrite.groovy.marker.ImplicitReturn(new UUID(in.readLong(), in.readLong()));
            case 7015: return new InStyleForEachLoop(new UUID(in.readLong(), in.readLong()));
            // Two booleans follow the id and fill the constructor's second and third parameters in
            // that order.
            case 7016: return new LambdaStyle(new UUID(in.readLong(), in.readLong()), in.readBoolean(), in.readBoolean());
            case 7017: return new MethodPointer(new UUID(in.readLong(), in.readLong()));
            case 7018: return new NullSafe(new UUID(in.readLong(), in.readLong()));
            case 7019: return new org.openrewrite.groovy.marker.OmitParentheses(new UUID(in.readLong(), in.readLong()));
            case 7020: return new org.openrewrite.groovy.marker.Semicolon(new UUID(in.readLong(), in.readLong()));
            case 7021: return new StarDot(new UUID(in.readLong(), in.readLong()));
            case 9068: return new Braces(new UUID(in.readLong(), in.readLong()));
            case 9069: return new Comma(new UUID(in.readLong(), in.readLong()));
            case 9070: return new Keyword(new UUID(in.readLong(), in.readLong()));
            case 12028: return new AnnotationConstructor(new UUID(in.readLong(), in.readLong()));
            case 12029: return new AnonymousFunction(new UUID(in.readLong(), in.readLong()));
            case 12030: return new By(new UUID(in.readLong(), in.readLong()));
            case 12031: return new org.openrewrite.kotlin.marker.Elvis(new UUID(in.readLong(), in.readLong()));
            case 12032: return new ExplicitInlineConstructor(new UUID(in.readLong(), in.readLong()));
            case 12033: return new Extension(new UUID(in.readLong(), in.readLong()));
            // Variance is an index into GenericType.Variance.values() and depends on that enum's
            // constant order.
            case 12034: return new GenericType(new UUID(in.readLong(), in.readLong()), GenericType.Variance.values()[in.readSignedVarInt()]);
            case 12035: return new org.openrewrite.kotlin.marker.Implicit(new UUID(in.readLong(), in.readLong()));
            case 12036: return new IndexedAccess(new UUID(in.readLong(), in.readLong()));
            case 12037: return new Infix(new UUID(in.readLong(), in.readLong()));
            case 12038: return new IsNullSafe(new UUID(in.readLong(), in.readLong()));
            case 12039: return new KObject(new UUID(in.readLong(), in.readLong()));
            case 12040: return new LogicalComma(new UUID(in.readLong(), in.readLong()));
            case 12041: return new Modifier(new UUID(in.readLong(), in.readLong()));
            case 12042: return new NotIs(new UUID(in.readLong(), in.readLong()));
            case 12043: return new org.openrewrite.kotlin.marker.OmitBraces(new UUID(in.readLong(), in.readLong()));
            case 12044: return new OmitEquals(new UUID(in.readLong(), in.readLong()));
            case 12045: return new org.openrewrite.kotlin.marker.PrimaryConstructor(new UUID(in.readLong(), in.readLong()));
            case 12046: return new ReceiverType(new UUID(in.readLong(), in.readLong()));
            case 12047: return new Reified(new UUID(in.readLong(), in.readLong()));
            case 12048: return new org.openrewrite.kotlin.marker.Semicolon(new UUID(in.readLong(), in.readLong()));
            case 12049: return new org.openrewrite.kotlin.marker.SingleExpressionBlock(new UUID(in.readLong(), in.readLong()));
            case 12050: return new TrailingLambdaArgument(new UUID(in.readLong(), in.readLong()));
            // Like the Java style at tag 1118, this Kotlin style reads no bytes. The Python style
            // at tag 16041 behaves the same way.
            case 12051: return new org.openrewrite.kotlin.style.IntelliJ();
            case 13000: return new AlreadyIncremented(new UUID(in.readLong(), in.readLong()));
            case 15027: return new ImplicitProto2Syntax(new UUID(in.readLong(), in.readLong()));
            case 16035: return new ExecSyntax(new UUID(in.readLong(), in.readLong()));
            case 16036: return new KeywordArguments(new UUID(in.readLong(), in.readLong()));
            case 16037: return new KeywordOnlyArguments(new UUID(in.readLong(), in.readLong()));
            // Same layout as LambdaStyle: the id, then two booleans.
            case 16038: return new PrintSyntax(new UUID(in.readLong(), in.readLong()), in.readBoolean(), in.readBoolean());
            // The quote style is an index into the Python package's Quoted.Style. This is not the
            // Java Quoted decoded at tag 1115, which carries only an id.
            case 16039: return new org.openrewrite.python.marker.Quoted(new UUID(in.readLong(), in.readLong()), org.openrewrite.python.marker.Quoted.Style.values()[in.readSignedVarInt()]);
            case 16040: return new SuppressNewline(new UUID(in.readLong(), in.readLong()));
            case 16041: return new org.openrewrite.python.style.IntelliJ();
            case 17000: return new RpcMarker(new UUID(in.readLong(), in.readLong()));
            case 18007: return new ArrayTable(new UUID(in.readLong(), in.readLong()));
            case 18008: return new InlineTable(new UUID(in.readLong(), in.readLong()));
            // After the id, a boolean is read and then a signed varint, in that order.
            case 20012: return new MultilineScalarChanged(new UUID(in.readLong(), in.readLong()), in.readBoolean(), in.readSignedVarInt());
            case 20013: return new OmitColon(new UUID(in.readLong(), in.readLong()));
            // The whole payload is delegated to MarkerCodec, which receives the reader at the
            // payload start and the payload size. No id is read here before the call.
            case 1000000: return MarkerCodec.readMarker(in, payloadSize);
            default:
                // unknown marker: skip its payload
                in.skip(payloadSize);
                return null;
        }
    }
}
