/*
 * Serializes marker objects into a DataWriter by looking up an integer tag for the marker's
 * concrete class and switching on it. Each case casts the marker to the class for that tag and
 * writes its fields in a fixed order, and that order is the whole wire layout for the marker body.
 * Nearly every case starts with the marker id as two longs; the three IntelliJ style cases and the
 * tag handed to MarkerCodec do not write the id here. Java type references are written as ints
 * taken from the shared type table. The writer keeps no state of its own between calls, so markers
 * can be written in any order.
 */
package io.moderne.serialization.v3.reader;

import java.util.List;
import java.util.Map;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerCodec;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.MarkerSerializer;
import io.moderne.serialization.v3.TypeTableWriter;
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
 * Writes markers using direct int tag dispatch.
 */
public final class MarkerWriter implements MarkerSerializer {

    /**
     * Turns Java types into ints. TemplateParameter's type and every classpath and gavToTypes
     * entry of JavaSourceSet are written as the int typeTable.indexOf returns, not as the type
     * itself, so a reader needs the matching table to turn those ints back into types.
     */
    private final TypeTableWriter typeTable;
    private final MarkerIndex markerTable;

    /**
     * Keeps both tables by reference without checking or copying them. write uses typeTable only
     * in the cases that carry Java types, so the other cases work whatever it holds.
     */
    public MarkerWriter(TypeTableWriter typeTable, MarkerIndex markerTable) {
        this.typeTable = typeTable;
        this.markerTable = markerTable;
    }

    /**
     * Writes only the marker body. The tag picks the case but is not written here, so a reader can
     * only choose the matching layout if the tag reaches it some other way. Inside each case, the
     * sequence of write calls is the format: adding, dropping or reordering a write shifts every
     * later field for any reader that expects the current sequence, and no error is raised when
     * that happens.
     */
    @Override
    public final void write(DataWriter out, Marker marker) {
        // The tag depends on marker.getClass(), the concrete runtime class, not the declared
        // Marker type. Each case casts to one class; if a tag were ever mapped to a different
        // class, that cast would throw ClassCastException before anything was written for the
        // marker.
        int tag = TypeTags.tagOf(marker.getClass());
        // Cases are grouped by language module in ascending blocks of numbers. Two classes with
        // the same simple name from different packages, for example the Java, Groovy and Kotlin
        // Semicolon markers, get different tags, so they never share a case.
        switch (tag) {
            // Core markers
            case 6: {
                ParseExceptionResult m = (ParseExceptionResult) marker;
                // The 128-bit UUID is split into its upper 64 bits, then its lower 64 bits. new
                // UUID(most, least) rebuilds it only when the halves are read back in this same
                // order. Every case below that writes an id uses this order.
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Four strings follow the id: parser type, exception type, message, tree type. All
                // four are written with the same call, so reading them in the wrong order still
                // succeeds but gives fields swapped values.
                out.write(m.getParserType());
                out.write(m.getExceptionType());
                out.write(m.getMessage());
                out.write(m.getTreeType());
                break;
            }
            case 7: {
                // The layout is the id followed by one string, the message, and nothing else.
                ParseWarning m = (ParseWarning) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getMessage());
                break;
            }
            case 8: {
                AlreadyReplaced m = (AlreadyReplaced) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // find is written before replace. Both are strings, so a reader that swapped them
                // would decode without error but would exchange the two values.
                out.write(m.getFind());
                out.write(m.getReplace());
                break;
            }
            case 9: {
                BuildMetadata m = (BuildMetadata) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // The entry count is written before the pairs so a reader knows how many key/value
                // strings follow. Example: metadata {"a"="1","b"="2"} gives the id, then 2, then
                // "a", "1", "b", "2". An empty map writes just 0. Pairs come in the map's
                // iteration order, so two equal maps can produce different byte orders even though
                // both decode to the same contents.
                out.writeInt(m.getMetadata().size());
                for (Map.Entry<String, String> entry : m.getMetadata().entrySet()) {
                    out.write(entry.getKey());
                    out.write(entry.getValue());
                }
                break;
            }
            case 10: {
                BuildTool m = (BuildTool) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // The type is stored as its enum position, not its name. Ordinal 2 means the third
                // declared constant. Inserting or reordering constants in that enum makes data
                // already written decode to a different constant.
                out.writeInt(m.getType().ordinal());
                out.write(m.getVersion());
                break;
            }
            case 11: {
                BuildToolFailure m = (BuildToolFailure) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Type, version and command are written as strings, in that order. The optional
                // exit code comes last.
                out.write(m.getType());
                out.write(m.getVersion());
                out.write(m.getCommand());
                // presence flag first, the value only when set
                if (out.writePresence(m.getExitCode())) {
                    // Because the int is written only inside this branch, a reader sees either the
                    // flag alone or the flag followed by the exit code. It must test the flag
                    // before it reads an int; otherwise the next marker's bytes would be taken as
                    // the exit code.
                    out.writeInt(m.getExitCode());
                }
                break;
            }
            case 12: {
                CommitMessage m = (CommitMessage) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Recipe name comes before message. Both are strings.
                out.write(m.getRecipeName());
                out.write(m.getMessage());
                break;
            }
            case 13: {
                Generated m = (Generated) marker;
                // This class has no fields besides its id, so its body is just the two id halves.
                // Many cases below share this id-only shape and differ only by tag.
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 14: {
                GitTreeEntry m = (GitTreeEntry) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // The object id is written with write, and the file mode follows as an int through
                // writeInt. The reader has to use the matching read for each of the two fields.
                out.write(m.getObjectId());
                out.writeInt(m.getFileMode());
                break;
            }
            case 15: {
                // The four Markup classes, Debug, Error, Info and Warn, use the same layout: id,
                // message, detail. Only the tag tells them apart, so a reader has to keep the tag
                // to rebuild the right class.
                Markup.Debug m = (Markup.Debug) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getMessage());
                out.write(m.getDetail());
                break;
            }
            case 16: {
                Markup.Error m = (Markup.Error) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getMessage());
                out.write(m.getDetail());
                break;
            }
            case 17: {
                Markup.Info m = (Markup.Info) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getMessage());
                out.write(m.getDetail());
                break;
            }
            case 18: {
                Markup.Warn m = (Markup.Warn) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getMessage());
                out.write(m.getDetail());
                break;
            }
            case 19: {
                OutdatedSerializer m = (OutdatedSerializer) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // language, minimumVersion and actualVersion are written as strings in that order.
                out.write(m.getLanguage());
                out.write(m.getMinimumVersion());
                out.write(m.getActualVersion());
                break;
            }
            case 20: {
                // Writes the id and then the description string.
                SearchResult m = (SearchResult) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getDescription());
                break;
            }

            // CI markers
            case 21: {
                // Each CI build environment writes its id and then only string fields, in an order
                // fixed per class. The number of strings ranges from three here and in the custom
                // environment up to nine for GitHub Actions and Travis, so each class needs its
                // own reader branch.
                var m = (BitbucketBuildEnvironment) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getHttpOrigin());
                out.write(m.getBranch());
                out.write(m.getSha());
                break;
            }
            case 22: {
                // Eight strings follow the id. Build id and build URL come before host and job,
                // and the sha1 comes before the tag.
                var m = (CircleCiBuildEnvironment) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getBuildId());
                out.write(m.getBuildUrl());
                out.write(m.getHost());
                out.write(m.getJob());
                out.write(m.getBranch());
                out.write(m.getRepositoryURL());
                out.write(m.getSha1());
                out.write(m.getTag());
                break;
            }
            case 23: {
                // Writes clone URL, ref and sha: the same three-string shape as Bitbucket, but
                // under a different tag.
                var m = (CustomBuildEnvironment) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getCloneURL());
                out.write(m.getRef());
                out.write(m.getSha());
                break;
            }
            case 24: {
                // Seven strings follow the id. Here the tag is written before the remote URL and
                // commit sha, which is the reverse of where CircleCI places its tag.
                var m = (DroneBuildEnvironment) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getBuildId());
                out.write(m.getHost());
                out.write(m.getJob());
                out.write(m.getBranch());
                out.write(m.getTag());
                out.write(m.getRemoteURL());
                out.write(m.getCommitSha());
                break;
            }
            case 25: {
                // Nine strings follow the id, starting with build number and ending with ghRef,
                // sha and headRef in that order.
                var m = (GithubActionsBuildEnvironment) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getBuildNumber());
                out.write(m.getBuildId());
                out.write(m.getHost());
                out.write(m.getJob());
                out.write(m.getApiURL());
                out.write(m.getRepository());
                out.write(m.getGhRef());
                out.write(m.getSha());
                out.write(m.getHeadRef());
                break;
            }
            case 26: {
                // Seven strings follow the id. The three ci-prefixed values come last, with the
                // repository URL first.
                var m = (GitlabBuildEnvironment) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getBuildId());
                out.write(m.getBuildUrl());
                out.write(m.getHost());
                out.write(m.getJob());
                out.write(m.getCiRepositoryUrl());
                out.write(m.getCiCommitRefName());
                out.write(m.getCiCommitSha());
                break;
            }
            case 27: {
                // Seven strings follow the id. localBranch is written immediately before branch,
                // so those two adjacent strings must not be swapped by a reader.
                var m = (JenkinsBuildEnvironment) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getBuildNumber());
                out.write(m.getBuildId());
                out.write(m.getBuildUrl());
                out.write(m.getHost());
                out.write(m.getJob());
                out.write(m.getLocalBranch());
                out.write(m.getBranch());
                break;
            }
            case 28: {
                // Only four strings follow the id, and this layout has no host or job field,
                // unlike most of the other CI environments.
                var m = (TeamcityBuildEnvironment) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getProjectName());
                out.write(m.getBuildNumber());
                out.write(m.getBuildUrl());
                out.write(m.getVersion());
                break;
            }
            case 29: {
                // Nine strings follow the id, ending with branch, commit, repo slug and tag.
                var m = (TravisBuildEnvironment) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getBuildNumber());
                out.write(m.getBuildId());
                out.write(m.getBuildUrl());
                out.write(m.getHost());
                out.write(m.getJob());
                out.write(m.getBranch());
                out.write(m.getCommit());
                out.write(m.getRepoSlug());
                out.write(m.getTag());
                break;
            }
            // The type is written as its int index from typeTable before the name. A reader must
            // resolve that int against the same table, because the int means nothing outside it.
            case 1105: {
                var m = (TemplateParameter) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.writeInt(typeTable.indexOf(m.getType()));
                out.write(m.getName());
                break;
            }
            case 1106: {
                // Java markers 1106 to 1116, except 1109 and 1110, write only the id.
                var m = (CompactConstructor) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 1107: {
                var m = (CompactSourceFile) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 1108: {
                var m = (ImplicitReturn) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 1109: {
                // Layout: id, name, classpath count, that many type indices, gavToTypes entry
                // count, and then for each entry its key, its list size and that many type
                // indices. Example: name "main", classpath [A, B] with indices 4 and 9, and map
                // {"k"=[A]} give "main", 2, 4, 9, 1, "k", 1, 4.
                var m = (JavaSourceSet) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getName());
                // Each count is written before its elements so the reader knows exactly how many
                // ints to consume before the next field starts.
                out.writeInt(m.getClasspath().size());
                for (JavaType.FullyQualified fq : m.getClasspath()) {
                    out.writeInt(typeTable.indexOf(fq));
                }
                out.writeInt(m.getGavToTypes().size());
                for (Map.Entry<String, List<JavaType.FullyQualified>> cp : m.getGavToTypes().entrySet()) {
                    out.write(cp.getKey());
                    // Each key gets its own list size, so lists of different lengths can sit side
                    // by side. An empty list writes just 0 after its key.
                    out.writeInt(cp.getValue().size());
                    for (JavaType.FullyQualified fq : cp.getValue()) {
                        out.writeInt(typeTable.indexOf(fq));
                    }
                }
                break;
            }
            case 1110: {
                var m = (JavaVersion) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Writes four strings in this order: created by, VM vendor, source compatibility,
                // target compatibility.
                out.write(m.getCreatedBy());
                out.write(m.getVmVendor());
                out.write(m.getSourceCompatibility());
                out.write(m.getTargetCompatibility());
                break;
            }
            case 1111: {
                var m = (LeadingBrace) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 1112: {
                var m = (LineComment) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 1113: {
                var m = (OmitBraces) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 1114: {
                var m = (OmitParentheses) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 1115: {
                var m = (Quoted) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 1116: {
                var m = (Semicolon) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 1117: {
                var m = (UsesMethod.MethodMatch) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Only the matcher string is stored after the id. It is written as text, not as
                // any structured form.
                out.write(m.getMethodMatcher());
                break;
            }
            case 1118: {
                // No bytes are written for this class, not even an id. A reader therefore has to
                // consume nothing for this tag.
                var m = (IntelliJ) marker;
                break;
            }
            // COBOL markers
            case 2478: {
                // Tags 2478 to 2480 and 2481 to 2483 cover classes with the same simple names from
                // the cobol marker and cobol markers packages. Matching classes use the same
                // layout, and only the tag separates the two packages.
                var m = (CopiedStatement) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getSourceCopybook());
                break;
            }
            case 2479: {
                var m = (CopiedWord) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Writes the statement id with write after the marker's own id.
                out.write(m.getStatementId());
                break;
            }
            case 2480: {
                var m = (MissingCopybook) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Status is stored as an enum ordinal. Reordering that enum's constants changes
                // how existing data decodes.
                out.writeInt(m.getStatus().ordinal());
                break;
            }
            case 2481: {
                var m = (org.openrewrite.cobol.markers.CopiedStatement) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Same layout as tag 2478: the id, then the source copybook.
                out.write(m.getSourceCopybook());
                break;
            }
            case 2482: {
                var m = (org.openrewrite.cobol.markers.CopiedWord) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getStatementId());
                break;
            }
            case 2483: {
                var m = (org.openrewrite.cobol.markers.MissingCopybook) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Same ordinal encoding as tag 2480.
                out.writeInt(m.getStatus().ordinal());
                break;
            }
            // C# markers
            case 4111: {
                // Most C# markers from 4111 to 4139 write only the id. The exceptions are the
                // symbol list, the index list, the project, the where-clause order and the format
                // style.
                var m = (AnonymousMethod) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4112: {
                var m = (AssemblyReferencesMarker) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4113: {
                var m = (ConditionalBranchMarker) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // The symbol count precedes the strings. An empty list writes only 0 after the id,
                // and two symbols write 2 followed by both strings in iteration order.
                out.writeInt(m.getDefinedSymbols().size());
                for (String s : m.getDefinedSymbols()) {
                    out.write(s);
                }
                break;
            }
            case 4114: {
                var m = (DirectiveBoundaryMarker) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Each Integer is unboxed by writeInt. Example: indices [3, 7] give 2, 3, 7 after
                // the id.
                out.writeInt(m.getDirectiveIndices().size());
                for (Integer i : m.getDirectiveIndices()) {
                    out.writeInt(i);
                }
                break;
            }
            case 4115: {
                // The SDK string comes after the framework list. A reader reaches it only after
                // consuming exactly the counted number of framework strings, so a wrong count
                // misreads the SDK too.
                var m = (DotNetProject) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.getProjectName());
                out.writeInt(m.getTargetFrameworks().size());
                for (String s : m.getTargetFrameworks()) {
                    out.write(s);
                }
                out.write(m.getSdk());
                break;
            }
            case 4116: {
                var m = (ExpressionBodied) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4117: {
                var m = (Implicit) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4118: {
                var m = (ImplicitTypeParameters) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4119: {
                var m = (MultiDimensionContinuation) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4120: {
                var m = (org.openrewrite.csharp.marker.OmitBraces) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4121: {
                var m = (PatternCombinator) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4122: {
                var m = (PointerMemberAccess) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4123: {
                var m = (PrimaryConstructor) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4124: {
                var m = (RecordClass) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4125: {
                var m = (SingleExpressionBlock) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4126: {
                var m = (Struct) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4127: {
                var m = (WhereClauseOrder) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // The order value is written as one int after the id.
                out.writeInt(m.getOrder());
                break;
            }
            case 4128: {
                var m = (CSharpFormatStyle) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // The flags are a long, written as an unsigned var-long, unlike the signed varint
                // fields around them. The reader must use the matching read here, or every later
                // field in this marker shifts.
                out.writeVarLong(m.getFlags());
                // After the flags come indent size and tab size as ints, the newline as a string,
                // and then two more ints. The string in the middle means the reader must switch
                // read kinds twice within this marker.
                out.writeInt(m.getIndentSize());
                out.writeInt(m.getTabSize());
                out.write(m.getNewLine());
                out.writeInt(m.getLabelPositioning());
                out.writeInt(m.getSpacingAroundBinaryOperator());
                break;
            }
            case 4129: {
                // The Cs nested marker classes have their own tags, separate from the top-level C#
                // marker classes with the same names. Where both carry fields, as with the symbol
                // list and the index list, the layouts match.
                var m = (Cs.AnonymousMethod) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4130: {
                var m = (Cs.ConditionalBranchMarker) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Same count-then-strings layout as tag 4113.
                out.writeInt(m.getDefinedSymbols().size());
                for (String s : m.getDefinedSymbols()) {
                    out.write(s);
                }
                break;
            }
            case 4131: {
                var m = (Cs.DelegateInvocation) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4132: {
                var m = (Cs.DirectiveBoundaryMarker) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Same count-then-ints layout as tag 4114.
                out.writeInt(m.getDirectiveIndices().size());
                for (Integer i : m.getDirectiveIndices()) {
                    out.writeInt(i);
                }
                break;
            }
            case 4133: {
                var m = (Cs.ExpressionBodied) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4134: {
                var m = (Cs.Implicit) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4135: {
                var m = (Cs.MultiDimensionalArray) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4136: {
                var m = (Cs.NullCoalescing) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4137: {
                var m = (Cs.PrimaryConstructor) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4138: {
                var m = (Cs.RecordClass) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 4139: {
                var m = (Cs.Struct) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            // Go markers
            case 6021: {
                // Go markers 6021 to 6027 all write only the id.
                var m = (ConstDecl) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 6022: {
                var m = (GroupedSpec) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 6023: {
                var m = (InterfaceMethod) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 6024: {
                var m = (SelectStmt) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 6025: {
                var m = (ShortVarDecl) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 6026: {
                var m = (TypeSwitchGuard) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 6027: {
                var m = (VarKeyword) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            // Groovy markers
            case 7011: {
                // Groovy markers 7011 to 7021 write only the id, except LambdaStyle.
                var m = (AsStyleTypeCast) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 7012: {
                var m = (Elvis) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 7013: {
                var m = (ImplicitDot) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 7014: {
                // The Groovy ImplicitReturn class has its own tag, distinct from the Java class at
                // 1108, even though both write only the id.
                var m = (org.openrewrite.groovy.marker.ImplicitReturn) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 7015: {
                var m = (InStyleForEachLoop) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 7016: {
                var m = (LambdaStyle) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Two booleans follow the id: javaStyle first, then arrow. Swapping them decodes
                // without error but exchanges their meanings.
                out.write(m.isJavaStyle());
                out.write(m.isArrow());
                break;
            }
            case 7017: {
                var m = (MethodPointer) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 7018: {
                var m = (NullSafe) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 7019: {
                var m = (org.openrewrite.groovy.marker.OmitParentheses) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 7020: {
                var m = (org.openrewrite.groovy.marker.Semicolon) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 7021: {
                var m = (StarDot) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            // JavaScript markers
            case 9068: {
                // JavaScript markers 9068 to 9070 write only the id.
                var m = (Braces) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 9069: {
                var m = (Comma) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 9070: {
                var m = (Keyword) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            // Kotlin markers
            case 12028: {
                // Kotlin markers 12028 to 12050 write only the id, except GenericType.
                var m = (AnnotationConstructor) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12029: {
                var m = (AnonymousFunction) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12030: {
                var m = (By) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12031: {
                var m = (org.openrewrite.kotlin.marker.Elvis) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12032: {
                var m = (ExplicitInlineConstructor) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12033: {
                var m = (Extension) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12034: {
                var m = (GenericType) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Variance is stored as an enum ordinal, so the order of that enum's constants is
                // part of the format.
                out.writeInt(m.getVariance().ordinal());
                break;
            }
            case 12035: {
                var m = (org.openrewrite.kotlin.marker.Implicit) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12036: {
                var m = (IndexedAccess) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12037: {
                var m = (Infix) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12038: {
                var m = (IsNullSafe) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12039: {
                var m = (KObject) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12040: {
                var m = (LogicalComma) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12041: {
                var m = (Modifier) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12042: {
                var m = (NotIs) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12043: {
                var m = (org.openrewrite.kotlin.marker.OmitBraces) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12044: {
                var m = (OmitEquals) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12045: {
                var m = (org.openrewrite.kotlin.marker.PrimaryConstructor) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12046: {
                var m = (ReceiverType) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12047: {
                var m = (Reified) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12048: {
                var m = (org.openrewrite.kotlin.marker.Semicolon) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12049: {
                var m = (org.openrewrite.kotlin.marker.SingleExpressionBlock) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12050: {
                var m = (TrailingLambdaArgument) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 12051: {
                // Like the Java style case, this writes no bytes at all.
                var m = (org.openrewrite.kotlin.style.IntelliJ) marker;
                break;
            }
            // Maven markers
            case 13000: {
                // The single Maven marker writes only its id.
                var m = (AlreadyIncremented) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            // Protobuf markers
            case 15027: {
                // The Protobuf marker writes only its id.
                var m = (ImplicitProto2Syntax) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            // Python markers
            case 16035: {
                // Python markers 16035 to 16041 write the id and at most two extra fields, except
                // the style at 16041, which writes nothing.
                var m = (ExecSyntax) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 16036: {
                var m = (KeywordArguments) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 16037: {
                var m = (KeywordOnlyArguments) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 16038: {
                var m = (PrintSyntax) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Two booleans follow the id in this order: hasDestination, then trailingComma.
                out.write(m.isHasDestination());
                out.write(m.isTrailingComma());
                break;
            }
            case 16039: {
                var m = (org.openrewrite.python.marker.Quoted) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                // Unlike the Java Quoted class at 1115, which writes only an id, this class adds
                // its style as an enum ordinal after the id.
                out.writeInt(m.getStyle().ordinal());
                break;
            }
            case 16040: {
                var m = (SuppressNewline) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 16041: {
                // No bytes are written for this tag, so a reader consumes nothing for it.
                var m = (org.openrewrite.python.style.IntelliJ) marker;
                break;
            }
            // RPC markers
            case 17000: {
                // The RPC marker writes only its id.
                var m = (RpcMarker) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            // TOML markers
            case 18007: {
                // Both TOML markers write only the id.
                var m = (ArrayTable) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            case 18008: {
                var m = (InlineTable) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                break;
            }
            // YAML markers
            case 20012: {
                // A boolean, added, is followed by an int, indent. The reader must read the
                // boolean first.
                var m = (MultilineScalarChanged) marker;
                out.write(m.getId().getMostSignificantBits());
                out.write(m.getId().getLeastSignificantBits());
                out.write(m.isAdded());
                out.writeInt(m.getIndent());
                break;
            }
            case 20013: {
                // The work is handed to a helper, but the bytes match the inline id-only cases:
                // two id halves.
                writeOmitColon(out, (OmitColon) marker);
                break;
            }
            // Markers handled by the generic codec
            case 1000000:
                // MarkerCodec writes the whole body for this tag. No id is written here first, so
                // whatever the codec emits is everything a reader gets for the marker.
                MarkerCodec.writeMarker(out, marker);
                break;
            // Any tag without a case writes nothing and raises no error, so a marker whose class
            // maps to an unlisted tag produces an empty body.
            default:
                break;
        };
    }

    /**
     * Writes the two id halves, most significant first, and nothing else.
     */
    private static void writeOmitColon(DataWriter out, OmitColon m) {
        out.write(m.getId().getMostSignificantBits());
        out.write(m.getId().getLeastSignificantBits());
    }
}
