package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.FieldKind;
import io.moderne.serialization.v3.TypeDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registry of the built-in type descriptors, each with its numeric type id,
 * class name and field layout.
 */
public final class DescriptorRegistry {

    /**
     * Filled once in the static initializer and never reassigned; every caller of getDescriptors()
     * shares this one list.
     */
    private static final List<TypeDescriptor> descriptors;

    static {
        // The 133 is only an initial capacity for the ArrayList. It does not cap or fix the number
        // of entries, and the list grows past it if more are added.
        List<TypeDescriptor> all = new ArrayList<>(133);

        // Every entry here is marked builtIn(true). In most entries the first field is "id" of
        // kind UUID with false as its third argument, and the other fields follow in the order
        // they are declared.
        all.add(TypeDescriptor.builder()
            .typeId(6)
            .className("org.openrewrite.ParseExceptionResult")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("parserType", FieldKind.STRING, false)
            .field("exceptionType", FieldKind.STRING, false)
            .field("message", FieldKind.STRING, false)
            .field("treeType", FieldKind.STRING, true)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(7)
            .className("org.openrewrite.ParseWarning")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("message", FieldKind.STRING, false)
            .build());

        // AlreadyReplaced passes true for both find and replace, unlike most string fields in this
        // registry.
        all.add(TypeDescriptor.builder()
            .typeId(8)
            .className("org.openrewrite.marker.AlreadyReplaced")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("find", FieldKind.STRING, true)
            .field("replace", FieldKind.STRING, true)
            .build());

        // Non-primitive values such as metadata use OBJECT_AS_STRING instead of a structured kind.
        all.add(TypeDescriptor.builder()
            .typeId(9)
            .className("org.openrewrite.marker.BuildMetadata")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("metadata", FieldKind.OBJECT_AS_STRING, false)
            .build());

        // BuildTool stores type as ENUM. BuildToolFailure, right after it, stores its own type as
        // STRING, so the two are not interchangeable.
        all.add(TypeDescriptor.builder()
            .typeId(10)
            .className("org.openrewrite.marker.BuildTool")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("type", FieldKind.ENUM, false)
            .field("version", FieldKind.STRING, false)
            .build());

        // exitCode is an INT with true as its third argument, as are version and command in this
        // entry.
        all.add(TypeDescriptor.builder()
            .typeId(11)
            .className("org.openrewrite.marker.BuildToolFailure")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("type", FieldKind.STRING, false)
            .field("version", FieldKind.STRING, true)
            .field("command", FieldKind.STRING, true)
            .field("exitCode", FieldKind.INT, true)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12)
            .className("org.openrewrite.marker.CommitMessage")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("recipeName", FieldKind.STRING, false)
            .field("message", FieldKind.STRING, false)
            .build());

        // Entries like this declare only the id field, so the descriptor carries nothing beyond
        // the UUID.
        all.add(TypeDescriptor.builder()
            .typeId(13)
            .className("org.openrewrite.marker.Generated")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(14)
            .className("org.openrewrite.marker.GitTreeEntry")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("objectId", FieldKind.STRING, false)
            .field("fileMode", FieldKind.INT, false)
            .build());

        // The Markup variants differ here: Debug and Info pass true for detail, while Error and
        // Warn pass false. Keep this distinction when editing any one of the four.
        all.add(TypeDescriptor.builder()
            .typeId(15)
            .className("org.openrewrite.marker.Markup$Debug")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("message", FieldKind.STRING, false)
            .field("detail", FieldKind.STRING, true)
            .build());

        // Markup$Error differs from Debug only in the third argument for detail.
        all.add(TypeDescriptor.builder()
            .typeId(16)
            .className("org.openrewrite.marker.Markup$Error")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("message", FieldKind.STRING, false)
            .field("detail", FieldKind.STRING, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(17)
            .className("org.openrewrite.marker.Markup$Info")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("message", FieldKind.STRING, false)
            .field("detail", FieldKind.STRING, true)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(18)
            .className("org.openrewrite.marker.Markup$Warn")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("message", FieldKind.STRING, false)
            .field("detail", FieldKind.STRING, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(19)
            .className("org.openrewrite.marker.OutdatedSerializer")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("language", FieldKind.STRING, false)
            .field("minimumVersion", FieldKind.STRING, false)
            .field("actualVersion", FieldKind.STRING, false)
            .build());

        // SearchResult passes true for description.
        all.add(TypeDescriptor.builder()
            .typeId(20)
            .className("org.openrewrite.marker.SearchResult")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("description", FieldKind.STRING, true)
            .build());

        // This id, 1000000, is far outside the small range used by the neighbouring entries and
        // sits out of numeric order in the list. Nothing here relies on ids being contiguous or
        // sorted.
        all.add(TypeDescriptor.builder()
            .typeId(1000000)
            .className("org.openrewrite.marker.RecipesThatMadeChanges")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("recipes", FieldKind.OBJECT_AS_STRING, false)
            .build());

        // The ci build-environment descriptors each list their own field set. Fields with the same
        // name, such as buildId, host and job, are declared separately per class and are not
        // shared.
        all.add(TypeDescriptor.builder()
            .typeId(21)
            .className("org.openrewrite.marker.ci.BitbucketBuildEnvironment")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("httpOrigin", FieldKind.STRING, false)
            .field("branch", FieldKind.STRING, false)
            .field("sha", FieldKind.STRING, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(22)
            .className("org.openrewrite.marker.ci.CircleCiBuildEnvironment")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("buildId", FieldKind.STRING, false)
            .field("buildUrl", FieldKind.STRING, false)
            .field("host", FieldKind.STRING, false)
            .field("job", FieldKind.STRING, false)
            .field("branch", FieldKind.STRING, false)
            .field("repositoryURL", FieldKind.STRING, false)
            .field("sha1", FieldKind.STRING, false)
            .field("tag", FieldKind.STRING, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(23)
            .className("org.openrewrite.marker.ci.CustomBuildEnvironment")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("cloneURL", FieldKind.STRING, false)
            .field("ref", FieldKind.STRING, false)
            .field("sha", FieldKind.STRING, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(24)
            .className("org.openrewrite.marker.ci.DroneBuildEnvironment")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("buildId", FieldKind.STRING, false)
            .field("host", FieldKind.STRING, false)
            .field("job", FieldKind.STRING, false)
            .field("branch", FieldKind.STRING, false)
            .field("tag", FieldKind.STRING, false)
            .field("remoteURL", FieldKind.STRING, false)
            .field("commitSha", FieldKind.STRING, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(25)
            .className("org.openrewrite.marker.ci.GithubActionsBuildEnvironment")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("buildNumber", FieldKind.STRING, false)
            .field("buildId", FieldKind.STRING, false)
            .field("host", FieldKind.STRING, false)
            .field("job", FieldKind.STRING, false)
            .field("apiURL", FieldKind.STRING, false)
            .field("repository", FieldKind.STRING, false)
            .field("ghRef", FieldKind.STRING, false)
            .field("sha", FieldKind.STRING, false)
            .field("headRef", FieldKind.STRING, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(26)
            .className("org.openrewrite.marker.ci.GitlabBuildEnvironment")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("buildId", FieldKind.STRING, false)
            .field("buildUrl", FieldKind.STRING, false)
            .field("host", FieldKind.STRING, false)
            .field("job", FieldKind.STRING, false)
            .field("ciRepositoryUrl", FieldKind.STRING, false)
            .field("ciCommitRefName", FieldKind.STRING, false)
            .field("ciCommitSha", FieldKind.STRING, false)
            .build());

        // JenkinsBuildEnvironment is the only ci entry with a field passing true: localBranch.
        all.add(TypeDescriptor.builder()
            .typeId(27)
            .className("org.openrewrite.marker.ci.JenkinsBuildEnvironment")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("buildNumber", FieldKind.STRING, false)
            .field("buildId", FieldKind.STRING, false)
            .field("buildUrl", FieldKind.STRING, false)
            .field("host", FieldKind.STRING, false)
            .field("job", FieldKind.STRING, false)
            .field("localBranch", FieldKind.STRING, true)
            .field("branch", FieldKind.STRING, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(28)
            .className("org.openrewrite.marker.ci.TeamcityBuildEnvironment")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("projectName", FieldKind.STRING, false)
            .field("buildNumber", FieldKind.STRING, false)
            .field("buildUrl", FieldKind.STRING, false)
            .field("version", FieldKind.STRING, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(29)
            .className("org.openrewrite.marker.ci.TravisBuildEnvironment")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("buildNumber", FieldKind.STRING, false)
            .field("buildId", FieldKind.STRING, false)
            .field("buildUrl", FieldKind.STRING, false)
            .field("host", FieldKind.STRING, false)
            .field("job", FieldKind.STRING, false)
            .field("branch", FieldKind.STRING, false)
            .field("commit", FieldKind.STRING, false)
            .field("repoSlug", FieldKind.STRING, false)
            .field("tag", FieldKind.STRING, false)
            .build());

        // TemplateParameter is the one entry that uses the JAVA_TYPE field kind.
        all.add(TypeDescriptor.builder()
            .typeId(1105)
            .className("org.openrewrite.java.internal.template.TemplateParameter")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("type", FieldKind.JAVA_TYPE, false)
            .field("name", FieldKind.STRING, true)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(1106)
            .className("org.openrewrite.java.marker.CompactConstructor")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(1107)
            .className("org.openrewrite.java.marker.CompactSourceFile")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(1108)
            .className("org.openrewrite.java.marker.ImplicitReturn")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(1109)
            .className("org.openrewrite.java.marker.JavaSourceSet")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("name", FieldKind.STRING, false)
            .field("classpath", FieldKind.OBJECT_AS_STRING, false)
            .field("gavToTypes", FieldKind.OBJECT_AS_STRING, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(1110)
            .className("org.openrewrite.java.marker.JavaVersion")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("createdBy", FieldKind.STRING, false)
            .field("vmVendor", FieldKind.STRING, false)
            .field("sourceCompatibility", FieldKind.STRING, false)
            .field("targetCompatibility", FieldKind.STRING, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(1111)
            .className("org.openrewrite.java.marker.LeadingBrace")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(1112)
            .className("org.openrewrite.java.marker.LineComment")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(1113)
            .className("org.openrewrite.java.marker.OmitBraces")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(1114)
            .className("org.openrewrite.java.marker.OmitParentheses")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(1115)
            .className("org.openrewrite.java.marker.Quoted")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(1116)
            .className("org.openrewrite.java.marker.Semicolon")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(1117)
            .className("org.openrewrite.java.search.UsesMethod$MethodMatch")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("methodMatcher", FieldKind.STRING, false)
            .build());

        // This IntelliJ style entry declares no fields at all, not even id, so its descriptor has
        // an empty field layout. The kotlin and python IntelliJ entries below do the same.
        all.add(TypeDescriptor.builder()
            .typeId(1118)
            .className("org.openrewrite.java.style.IntelliJ")
            .builtIn(true)
            .build());

        // The cobol.marker and cobol.markers packages each register CopiedStatement, CopiedWord
        // and MissingCopybook with identical fields but different type ids (2478–2480 versus
        // 2481–2483). They are distinct class names, so each needs its own id.
        all.add(TypeDescriptor.builder()
            .typeId(2478)
            .className("org.openrewrite.cobol.marker.CopiedStatement")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("sourceCopybook", FieldKind.STRING, true)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(2479)
            .className("org.openrewrite.cobol.marker.CopiedWord")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("statementId", FieldKind.STRING, false)
            .build());

        // status is stored as ENUM, like MissingCopybook in the markers package.
        all.add(TypeDescriptor.builder()
            .typeId(2480)
            .className("org.openrewrite.cobol.marker.MissingCopybook")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("status", FieldKind.ENUM, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(2481)
            .className("org.openrewrite.cobol.markers.CopiedStatement")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("sourceCopybook", FieldKind.STRING, true)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(2482)
            .className("org.openrewrite.cobol.markers.CopiedWord")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("statementId", FieldKind.STRING, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(2483)
            .className("org.openrewrite.cobol.markers.MissingCopybook")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("status", FieldKind.ENUM, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4111)
            .className("org.openrewrite.csharp.marker.AnonymousMethod")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4112)
            .className("org.openrewrite.csharp.marker.AssemblyReferencesMarker")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        // definedSymbols uses the STRING_LIST kind. Cs$ConditionalBranchMarker at 4130 declares
        // the same field and kind.
        all.add(TypeDescriptor.builder()
            .typeId(4113)
            .className("org.openrewrite.csharp.marker.ConditionalBranchMarker")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("definedSymbols", FieldKind.STRING_LIST, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4114)
            .className("org.openrewrite.csharp.marker.DirectiveBoundaryMarker")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("directiveIndices", FieldKind.OBJECT_AS_STRING, false)
            .build());

        // targetFrameworks is a STRING_LIST and sdk passes true as its third argument.
        all.add(TypeDescriptor.builder()
            .typeId(4115)
            .className("org.openrewrite.csharp.marker.DotNetProject")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("projectName", FieldKind.STRING, false)
            .field("targetFrameworks", FieldKind.STRING_LIST, false)
            .field("sdk", FieldKind.STRING, true)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4116)
            .className("org.openrewrite.csharp.marker.ExpressionBodied")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4117)
            .className("org.openrewrite.csharp.marker.Implicit")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4118)
            .className("org.openrewrite.csharp.marker.ImplicitTypeParameters")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4119)
            .className("org.openrewrite.csharp.marker.MultiDimensionContinuation")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4120)
            .className("org.openrewrite.csharp.marker.OmitBraces")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4121)
            .className("org.openrewrite.csharp.marker.PatternCombinator")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4122)
            .className("org.openrewrite.csharp.marker.PointerMemberAccess")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4123)
            .className("org.openrewrite.csharp.marker.PrimaryConstructor")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4124)
            .className("org.openrewrite.csharp.marker.RecordClass")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4125)
            .className("org.openrewrite.csharp.marker.SingleExpressionBlock")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4126)
            .className("org.openrewrite.csharp.marker.Struct")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4127)
            .className("org.openrewrite.csharp.marker.WhereClauseOrder")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("order", FieldKind.INT, false)
            .build());

        // CSharpFormatStyle is the only entry with a LONG field, flags. Its remaining numeric
        // settings are INT.
        all.add(TypeDescriptor.builder()
            .typeId(4128)
            .className("org.openrewrite.csharp.style.CSharpFormatStyle")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("flags", FieldKind.LONG, false)
            .field("indentSize", FieldKind.INT, false)
            .field("tabSize", FieldKind.INT, false)
            .field("newLine", FieldKind.STRING, false)
            .field("labelPositioning", FieldKind.INT, false)
            .field("spacingAroundBinaryOperator", FieldKind.INT, false)
            .build());

        // The csharp.tree Cs$ nested classes from 4129 upward share simple names with
        // csharp.marker classes such as AnonymousMethod, RecordClass and Struct. Those are
        // different class names, so they are registered under their own ids.
        all.add(TypeDescriptor.builder()
            .typeId(4129)
            .className("org.openrewrite.csharp.tree.Cs$AnonymousMethod")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4130)
            .className("org.openrewrite.csharp.tree.Cs$ConditionalBranchMarker")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("definedSymbols", FieldKind.STRING_LIST, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4131)
            .className("org.openrewrite.csharp.tree.Cs$DelegateInvocation")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        // directiveIndices is carried as OBJECT_AS_STRING here as well as in the marker-package
        // entry at 4114.
        all.add(TypeDescriptor.builder()
            .typeId(4132)
            .className("org.openrewrite.csharp.tree.Cs$DirectiveBoundaryMarker")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("directiveIndices", FieldKind.OBJECT_AS_STRING, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4133)
            .className("org.openrewrite.csharp.tree.Cs$ExpressionBodied")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4134)
            .className("org.openrewrite.csharp.tree.Cs$Implicit")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4135)
            .className("org.openrewrite.csharp.tree.Cs$MultiDimensionalArray")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4136)
            .className("org.openrewrite.csharp.tree.Cs$NullCoalescing")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4137)
            .className("org.openrewrite.csharp.tree.Cs$PrimaryConstructor")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4138)
            .className("org.openrewrite.csharp.tree.Cs$RecordClass")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(4139)
            .className("org.openrewrite.csharp.tree.Cs$Struct")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(6021)
            .className("org.openrewrite.golang.marker.ConstDecl")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(6022)
            .className("org.openrewrite.golang.marker.GroupedSpec")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(6023)
            .className("org.openrewrite.golang.marker.InterfaceMethod")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(6024)
            .className("org.openrewrite.golang.marker.SelectStmt")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(6025)
            .className("org.openrewrite.golang.marker.ShortVarDecl")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(6026)
            .className("org.openrewrite.golang.marker.TypeSwitchGuard")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(6027)
            .className("org.openrewrite.golang.marker.VarKeyword")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(7011)
            .className("org.openrewrite.groovy.marker.AsStyleTypeCast")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(7012)
            .className("org.openrewrite.groovy.marker.Elvis")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(7013)
            .className("org.openrewrite.groovy.marker.ImplicitDot")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(7014)
            .className("org.openrewrite.groovy.marker.ImplicitReturn")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(7015)
            .className("org.openrewrite.groovy.marker.InStyleForEachLoop")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        // LambdaStyle carries two BOOLEAN fields after id.
        all.add(TypeDescriptor.builder()
            .typeId(7016)
            .className("org.openrewrite.groovy.marker.LambdaStyle")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("javaStyle", FieldKind.BOOLEAN, false)
            .field("arrow", FieldKind.BOOLEAN, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(7017)
            .className("org.openrewrite.groovy.marker.MethodPointer")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(7018)
            .className("org.openrewrite.groovy.marker.NullSafe")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(7019)
            .className("org.openrewrite.groovy.marker.OmitParentheses")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(7020)
            .className("org.openrewrite.groovy.marker.Semicolon")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(7021)
            .className("org.openrewrite.groovy.marker.StarDot")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(9068)
            .className("org.openrewrite.javascript.marker.Braces")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(9069)
            .className("org.openrewrite.javascript.marker.Comma")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(9070)
            .className("org.openrewrite.javascript.marker.Keyword")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12028)
            .className("org.openrewrite.kotlin.marker.AnnotationConstructor")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12029)
            .className("org.openrewrite.kotlin.marker.AnonymousFunction")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12030)
            .className("org.openrewrite.kotlin.marker.By")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12031)
            .className("org.openrewrite.kotlin.marker.Elvis")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12032)
            .className("org.openrewrite.kotlin.marker.ExplicitInlineConstructor")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12033)
            .className("org.openrewrite.kotlin.marker.Extension")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        // variance is stored as ENUM.
        all.add(TypeDescriptor.builder()
            .typeId(12034)
            .className("org.openrewrite.kotlin.marker.GenericType")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("variance", FieldKind.ENUM, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12035)
            .className("org.openrewrite.kotlin.marker.Implicit")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12036)
            .className("org.openrewrite.kotlin.marker.IndexedAccess")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12037)
            .className("org.openrewrite.kotlin.marker.Infix")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12038)
            .className("org.openrewrite.kotlin.marker.IsNullSafe")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12039)
            .className("org.openrewrite.kotlin.marker.KObject")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12040)
            .className("org.openrewrite.kotlin.marker.LogicalComma")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12041)
            .className("org.openrewrite.kotlin.marker.Modifier")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12042)
            .className("org.openrewrite.kotlin.marker.NotIs")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12043)
            .className("org.openrewrite.kotlin.marker.OmitBraces")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12044)
            .className("org.openrewrite.kotlin.marker.OmitEquals")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12045)
            .className("org.openrewrite.kotlin.marker.PrimaryConstructor")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12046)
            .className("org.openrewrite.kotlin.marker.ReceiverType")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12047)
            .className("org.openrewrite.kotlin.marker.Reified")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12048)
            .className("org.openrewrite.kotlin.marker.Semicolon")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12049)
            .className("org.openrewrite.kotlin.marker.SingleExpressionBlock")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(12050)
            .className("org.openrewrite.kotlin.marker.TrailingLambdaArgument")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        // Like the java IntelliJ entry, this one declares no fields.
        all.add(TypeDescriptor.builder()
            .typeId(12051)
            .className("org.openrewrite.kotlin.style.IntelliJ")
            .builtIn(true)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(13000)
            .className("org.openrewrite.maven.marker.AlreadyIncremented")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(15027)
            .className("org.openrewrite.protobuf.marker.ImplicitProto2Syntax")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(16035)
            .className("org.openrewrite.python.marker.ExecSyntax")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(16036)
            .className("org.openrewrite.python.marker.KeywordArguments")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(16037)
            .className("org.openrewrite.python.marker.KeywordOnlyArguments")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        // PrintSyntax carries two BOOLEAN fields, hasDestination and trailingComma.
        all.add(TypeDescriptor.builder()
            .typeId(16038)
            .className("org.openrewrite.python.marker.PrintSyntax")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("hasDestination", FieldKind.BOOLEAN, false)
            .field("trailingComma", FieldKind.BOOLEAN, false)
            .build());

        // style is stored as ENUM.
        all.add(TypeDescriptor.builder()
            .typeId(16039)
            .className("org.openrewrite.python.marker.Quoted")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("style", FieldKind.ENUM, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(16040)
            .className("org.openrewrite.python.marker.SuppressNewline")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        // This entry also declares no fields.
        all.add(TypeDescriptor.builder()
            .typeId(16041)
            .className("org.openrewrite.python.style.IntelliJ")
            .builtIn(true)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(17000)
            .className("org.openrewrite.rpc.RpcMarker")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(18007)
            .className("org.openrewrite.toml.marker.ArrayTable")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(18008)
            .className("org.openrewrite.toml.marker.InlineTable")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        // This entry sits in the yaml package itself rather than yaml.marker. The class name must
        // match exactly as written.
        all.add(TypeDescriptor.builder()
            .typeId(20012)
            .className("org.openrewrite.yaml.MultilineScalarChanged")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .field("added", FieldKind.BOOLEAN, false)
            .field("indent", FieldKind.INT, false)
            .build());

        all.add(TypeDescriptor.builder()
            .typeId(20013)
            .className("org.openrewrite.yaml.marker.OmitColon")
            .builtIn(true)
            .field("id", FieldKind.UUID, false)
            .build());

        // Wrapping the list as unmodifiable means callers cannot add, remove or reorder
        // descriptors. Any change to the built-in set has to be made in this initializer.
        descriptors = Collections.unmodifiableList(all);
    }

    /**
     * Returns the shared unmodifiable list in the order the entries were added above. That order
     * is not sorted by type id: 1000000 comes between 20 and 21. Callers that need lookup by id
     * must search or index the list themselves.
     */
    public static List<TypeDescriptor> getDescriptors() {
        return descriptors;
    }

}
