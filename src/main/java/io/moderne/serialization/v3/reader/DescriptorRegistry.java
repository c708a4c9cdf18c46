/*
 * Builds, once when the class is initialized, a fixed list of Schema descriptors. Each descriptor
 * pairs a numeric tag with a fully qualified class name and a sequence of typed fields. The static
 * initializer fills a local ArrayList through the Schema builder chain, then wraps it as an
 * unmodifiable list held in a static final field. getDescriptors hands that same shared instance
 * to every caller, with no per-call work and no required call order. Tags mostly come in numeric
 * blocks by the package prefix of the class name, and every tag in the list is distinct.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.FieldKind;
import io.moderne.serialization.v3.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registry of the built-in type descriptors, each with its numeric type id,
 * class name and field layout.
 */
public final class DescriptorRegistry {

    /**
     * Assigned exactly once, at the end of the static block. Because it is a static final field
     * set during class initialization, every thread that calls getDescriptors sees the fully built
     * list without extra synchronization.
     */
    private static final List<Schema> descriptors;

    static {
        // The initial capacity 133 equals the number of add calls below: 25 core and ci entries,
        // 14 Java, 6 COBOL, 29 C#, 7 Go, 11 Groovy, 3 JavaScript, 24 Kotlin, 1 Maven, 1 Protobuf,
        // 7 Python, 1 RPC, 2 TOML and 2 YAML. So the backing array never regrows. Adding an entry
        // without raising this number still works, since ArrayList grows on demand.
        List<Schema> all = new ArrayList<>(133);

        // Every entry here is marked setLegacyTag(true). In most entries the first field is "id" of
        // kind UUID with false as its third argument, and the other fields follow in the order
        // they are declared.
        all.add(Schema.builder()
            .setTag(6)
            .setName("org.openrewrite.ParseExceptionResult")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("parserType", FieldKind.STRING, false)
            .addField("exceptionType", FieldKind.STRING, false)
            .addField("message", FieldKind.STRING, false)
            .addField("treeType", FieldKind.STRING, true)
            .build());

        // Tag 7 follows 6 directly; the tags in this first block run consecutively from 6 to 20
        // before the jump to 1000000.
        all.add(Schema.builder()
            .setTag(7)
            .setName("org.openrewrite.ParseWarning")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("message", FieldKind.STRING, false)
            .build());

        // Both string fields after id take true as the third argument, whereas in ParseWarning
        // just above, message takes false.
        all.add(Schema.builder()
            .setTag(8)
            .setName("org.openrewrite.marker.AlreadyReplaced")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("find", FieldKind.STRING, true)
            .addField("replace", FieldKind.STRING, true)
            .build());

        // The metadata field is declared with OBJECT_AS_STRING rather than STRING. The same kind
        // recurs for recipes, classpath, gavToTypes and both directiveIndices fields, so any
        // change in how that kind is handled reaches all of them.
        all.add(Schema.builder()
            .setTag(9)
            .setName("org.openrewrite.marker.BuildMetadata")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("metadata", FieldKind.OBJECT_AS_STRING, false)
            .build());

        // The first ENUM field in the list. ENUM appears four more times: status in both
        // MissingCopybook entries, variance in the Kotlin GenericType and style in the Python
        // Quoted.
        all.add(Schema.builder()
            .setTag(10)
            .setName("org.openrewrite.marker.BuildTool")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("type", FieldKind.ENUM, false)
            .addField("version", FieldKind.STRING, false)
            .build());

        // Unlike BuildTool just above, type here is STRING, not ENUM. The three trailing fields
        // version, command and exitCode take true, and exitCode is the first INT field in the
        // list.
        all.add(Schema.builder()
            .setTag(11)
            .setName("org.openrewrite.marker.BuildToolFailure")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("type", FieldKind.STRING, false)
            .addField("version", FieldKind.STRING, true)
            .addField("command", FieldKind.STRING, true)
            .addField("exitCode", FieldKind.INT, true)
            .build());

        // Two STRING fields after id, both taking false.
        all.add(Schema.builder()
            .setTag(12)
            .setName("org.openrewrite.marker.CommitMessage")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("recipeName", FieldKind.STRING, false)
            .addField("message", FieldKind.STRING, false)
            .build());

        // The first entry whose only field is id. Most language marker entries further down share
        // this one-field shape, differing only in tag and name.
        all.add(Schema.builder()
            .setTag(13)
            .setName("org.openrewrite.marker.Generated")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // Pairs a STRING objectId with an INT fileMode; both take false.
        all.add(Schema.builder()
            .setTag(14)
            .setName("org.openrewrite.marker.GitTreeEntry")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("objectId", FieldKind.STRING, false)
            .addField("fileMode", FieldKind.INT, false)
            .build());

        // The four Markup entries at tags 15 to 18 share the fields message and detail but not the
        // third argument for detail. Debug (15) and Info (17) give true, while Error (16) and Warn
        // (18) give false.
        all.add(Schema.builder()
            .setTag(15)
            .setName("org.openrewrite.marker.Markup$Debug")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("message", FieldKind.STRING, false)
            .addField("detail", FieldKind.STRING, true)
            .build());

        // Same fields as Debug above, but detail takes false here.
        all.add(Schema.builder()
            .setTag(16)
            .setName("org.openrewrite.marker.Markup$Error")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("message", FieldKind.STRING, false)
            .addField("detail", FieldKind.STRING, false)
            .build());

        // Matches Debug field for field, including true for detail.
        all.add(Schema.builder()
            .setTag(17)
            .setName("org.openrewrite.marker.Markup$Info")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("message", FieldKind.STRING, false)
            .addField("detail", FieldKind.STRING, true)
            .build());

        // Matches Error field for field, including false for detail.
        all.add(Schema.builder()
            .setTag(18)
            .setName("org.openrewrite.marker.Markup$Warn")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("message", FieldKind.STRING, false)
            .addField("detail", FieldKind.STRING, false)
            .build());

        // Three STRING fields after id, all taking false, for four fields in total.
        all.add(Schema.builder()
            .setTag(19)
            .setName("org.openrewrite.marker.OutdatedSerializer")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("language", FieldKind.STRING, false)
            .addField("minimumVersion", FieldKind.STRING, false)
            .addField("actualVersion", FieldKind.STRING, false)
            .build());

        // The single field after id, description, takes true.
        all.add(Schema.builder()
            .setTag(20)
            .setName("org.openrewrite.marker.SearchResult")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("description", FieldKind.STRING, true)
            .build());

        // Tag 1000000 breaks the ascending run of this block: it sits between 20 and 21 in the
        // list. A caller walking the list in order therefore meets 1000000 before 21, and the list
        // is not sorted by tag. Its recipes field uses OBJECT_AS_STRING.
        all.add(Schema.builder()
            .setTag(1000000)
            .setName("org.openrewrite.marker.RecipesThatMadeChanges")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("recipes", FieldKind.OBJECT_AS_STRING, false)
            .build());

        // Tags 21 to 29 are the ci build-environment entries. Every field after id in them is
        // STRING, and all take false except localBranch in the Jenkins entry at tag 27.
        all.add(Schema.builder()
            .setTag(21)
            .setName("org.openrewrite.marker.ci.BitbucketBuildEnvironment")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("httpOrigin", FieldKind.STRING, false)
            .addField("branch", FieldKind.STRING, false)
            .addField("sha", FieldKind.STRING, false)
            .build());

        // Eight STRING fields follow id, for nine fields in total.
        all.add(Schema.builder()
            .setTag(22)
            .setName("org.openrewrite.marker.ci.CircleCiBuildEnvironment")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("buildId", FieldKind.STRING, false)
            .addField("buildUrl", FieldKind.STRING, false)
            .addField("host", FieldKind.STRING, false)
            .addField("job", FieldKind.STRING, false)
            .addField("branch", FieldKind.STRING, false)
            .addField("repositoryURL", FieldKind.STRING, false)
            .addField("sha1", FieldKind.STRING, false)
            .addField("tag", FieldKind.STRING, false)
            .build());

        // Same field count as the Bitbucket entry above (id plus three strings), but the names are
        // cloneURL, ref and sha.
        all.add(Schema.builder()
            .setTag(23)
            .setName("org.openrewrite.marker.ci.CustomBuildEnvironment")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("cloneURL", FieldKind.STRING, false)
            .addField("ref", FieldKind.STRING, false)
            .addField("sha", FieldKind.STRING, false)
            .build());

        // Seven STRING fields after id, all taking false.
        all.add(Schema.builder()
            .setTag(24)
            .setName("org.openrewrite.marker.ci.DroneBuildEnvironment")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("buildId", FieldKind.STRING, false)
            .addField("host", FieldKind.STRING, false)
            .addField("job", FieldKind.STRING, false)
            .addField("branch", FieldKind.STRING, false)
            .addField("tag", FieldKind.STRING, false)
            .addField("remoteURL", FieldKind.STRING, false)
            .addField("commitSha", FieldKind.STRING, false)
            .build());

        // With id plus nine STRING fields, this entry has ten fields. That ties with Travis at tag
        // 29 for the most fields of any entry in the list.
        all.add(Schema.builder()
            .setTag(25)
            .setName("org.openrewrite.marker.ci.GithubActionsBuildEnvironment")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("buildNumber", FieldKind.STRING, false)
            .addField("buildId", FieldKind.STRING, false)
            .addField("host", FieldKind.STRING, false)
            .addField("job", FieldKind.STRING, false)
            .addField("apiURL", FieldKind.STRING, false)
            .addField("repository", FieldKind.STRING, false)
            .addField("ghRef", FieldKind.STRING, false)
            .addField("sha", FieldKind.STRING, false)
            .addField("headRef", FieldKind.STRING, false)
            .build());

        // Seven STRING fields after id; the three ci-prefixed names are kept exactly as written.
        all.add(Schema.builder()
            .setTag(26)
            .setName("org.openrewrite.marker.ci.GitlabBuildEnvironment")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("buildId", FieldKind.STRING, false)
            .addField("buildUrl", FieldKind.STRING, false)
            .addField("host", FieldKind.STRING, false)
            .addField("job", FieldKind.STRING, false)
            .addField("ciRepositoryUrl", FieldKind.STRING, false)
            .addField("ciCommitRefName", FieldKind.STRING, false)
            .addField("ciCommitSha", FieldKind.STRING, false)
            .build());

        // localBranch is the only ci field that takes true, and it sits between job and branch.
        all.add(Schema.builder()
            .setTag(27)
            .setName("org.openrewrite.marker.ci.JenkinsBuildEnvironment")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("buildNumber", FieldKind.STRING, false)
            .addField("buildId", FieldKind.STRING, false)
            .addField("buildUrl", FieldKind.STRING, false)
            .addField("host", FieldKind.STRING, false)
            .addField("job", FieldKind.STRING, false)
            .addField("localBranch", FieldKind.STRING, true)
            .addField("branch", FieldKind.STRING, false)
            .build());

        // Four STRING fields after id, all taking false.
        all.add(Schema.builder()
            .setTag(28)
            .setName("org.openrewrite.marker.ci.TeamcityBuildEnvironment")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("projectName", FieldKind.STRING, false)
            .addField("buildNumber", FieldKind.STRING, false)
            .addField("buildUrl", FieldKind.STRING, false)
            .addField("version", FieldKind.STRING, false)
            .build());

        // Ten fields in total: id plus nine STRING fields, all taking false.
        all.add(Schema.builder()
            .setTag(29)
            .setName("org.openrewrite.marker.ci.TravisBuildEnvironment")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("buildNumber", FieldKind.STRING, false)
            .addField("buildId", FieldKind.STRING, false)
            .addField("buildUrl", FieldKind.STRING, false)
            .addField("host", FieldKind.STRING, false)
            .addField("job", FieldKind.STRING, false)
            .addField("branch", FieldKind.STRING, false)
            .addField("commit", FieldKind.STRING, false)
            .addField("repoSlug", FieldKind.STRING, false)
            .addField("tag", FieldKind.STRING, false)
            .build());

        // Opens the Java block, tags 1105 to 1118. type is the only JAVA_TYPE field anywhere in
        // the list, and name takes true.
        all.add(Schema.builder()
            .setTag(1105)
            .setName("org.openrewrite.java.internal.template.TemplateParameter")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("type", FieldKind.JAVA_TYPE, false)
            .addField("name", FieldKind.STRING, true)
            .build());

        // Starts a run of id-only Java entries from 1106 to 1116. The only exceptions are
        // JavaSourceSet (1109) and JavaVersion (1110), which carry more fields.
        all.add(Schema.builder()
            .setTag(1106)
            .setName("org.openrewrite.java.marker.CompactConstructor")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // Same id-only shape as CompactConstructor, with the next tag.
        all.add(Schema.builder()
            .setTag(1107)
            .setName("org.openrewrite.java.marker.CompactSourceFile")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(1108)
            .setName("org.openrewrite.java.marker.ImplicitReturn")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // name is STRING, while classpath and gavToTypes both use OBJECT_AS_STRING; all three take
        // false.
        all.add(Schema.builder()
            .setTag(1109)
            .setName("org.openrewrite.java.marker.JavaSourceSet")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("name", FieldKind.STRING, false)
            .addField("classpath", FieldKind.OBJECT_AS_STRING, false)
            .addField("gavToTypes", FieldKind.OBJECT_AS_STRING, false)
            .build());

        // Four STRING fields after id, all taking false.
        all.add(Schema.builder()
            .setTag(1110)
            .setName("org.openrewrite.java.marker.JavaVersion")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("createdBy", FieldKind.STRING, false)
            .addField("vmVendor", FieldKind.STRING, false)
            .addField("sourceCompatibility", FieldKind.STRING, false)
            .addField("targetCompatibility", FieldKind.STRING, false)
            .build());

        // Resumes the id-only run after the two multi-field entries at 1109 and 1110, continuing
        // through 1116.
        all.add(Schema.builder()
            .setTag(1111)
            .setName("org.openrewrite.java.marker.LeadingBrace")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(1112)
            .setName("org.openrewrite.java.marker.LineComment")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(1113)
            .setName("org.openrewrite.java.marker.OmitBraces")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(1114)
            .setName("org.openrewrite.java.marker.OmitParentheses")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(1115)
            .setName("org.openrewrite.java.marker.Quoted")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(1116)
            .setName("org.openrewrite.java.marker.Semicolon")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // The name uses the dollar-sign form of a nested class and must match it character for
        // character. methodMatcher is its single STRING field.
        all.add(Schema.builder()
            .setTag(1117)
            .setName("org.openrewrite.java.search.UsesMethod$MethodMatch")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("methodMatcher", FieldKind.STRING, false)
            .build());

        // No addField call at all, so this schema has no fields, not even id. The same empty shape
        // recurs for the Kotlin entry at 12051 and the Python entry at 16041.
        all.add(Schema.builder()
            .setTag(1118)
            .setName("org.openrewrite.java.style.IntelliJ")
            .setLegacyTag(true)
            .build());

        // The COBOL block, 2478 to 2483, holds two sets of three entries. Their simple names,
        // fields and third arguments are identical; one set sits under
        // org.openrewrite.cobol.marker and the other under org.openrewrite.cobol.markers. The
        // names differ only by the trailing s in that package segment, and each has its own tag.
        all.add(Schema.builder()
            .setTag(2478)
            .setName("org.openrewrite.cobol.marker.CopiedStatement")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("sourceCopybook", FieldKind.STRING, true)
            .build());

        // statementId is STRING here, not UUID, even though its name matches the id field pattern.
        all.add(Schema.builder()
            .setTag(2479)
            .setName("org.openrewrite.cobol.marker.CopiedWord")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("statementId", FieldKind.STRING, false)
            .build());

        // status is ENUM, matching the twin entry at 2483.
        all.add(Schema.builder()
            .setTag(2480)
            .setName("org.openrewrite.cobol.marker.MissingCopybook")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("status", FieldKind.ENUM, false)
            .build());

        // The markers-package twin of 2478, with the same sourceCopybook field taking true. The
        // pairing runs 2481 with 2478, 2482 with 2479 and 2483 with 2480.
        all.add(Schema.builder()
            .setTag(2481)
            .setName("org.openrewrite.cobol.markers.CopiedStatement")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("sourceCopybook", FieldKind.STRING, true)
            .build());

        // Twin of 2479 under the markers package.
        all.add(Schema.builder()
            .setTag(2482)
            .setName("org.openrewrite.cobol.markers.CopiedWord")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("statementId", FieldKind.STRING, false)
            .build());

        // Twin of 2480 under the markers package.
        all.add(Schema.builder()
            .setTag(2483)
            .setName("org.openrewrite.cobol.markers.MissingCopybook")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("status", FieldKind.ENUM, false)
            .build());

        // Opens the C# block, 4111 to 4139, which holds 29 entries. Tags 4111 to 4128 sit under
        // csharp.marker and csharp.style, and 4129 to 4139 under csharp.tree with Cs$ nested
        // names. Several simple names appear in both halves with matching fields; for example,
        // AnonymousMethod is at 4111 and again at 4129.
        all.add(Schema.builder()
            .setTag(4111)
            .setName("org.openrewrite.csharp.marker.AnonymousMethod")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4112)
            .setName("org.openrewrite.csharp.marker.AssemblyReferencesMarker")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // definedSymbols is the first STRING_LIST field. That kind also appears for
        // targetFrameworks in DotNetProject and for the Cs$ConditionalBranchMarker twin at 4130.
        all.add(Schema.builder()
            .setTag(4113)
            .setName("org.openrewrite.csharp.marker.ConditionalBranchMarker")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("definedSymbols", FieldKind.STRING_LIST, false)
            .build());

        // directiveIndices uses OBJECT_AS_STRING, the same as its tree twin at 4132.
        all.add(Schema.builder()
            .setTag(4114)
            .setName("org.openrewrite.csharp.marker.DirectiveBoundaryMarker")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("directiveIndices", FieldKind.OBJECT_AS_STRING, false)
            .build());

        // projectName and targetFrameworks take false, while sdk, the last field, takes true.
        all.add(Schema.builder()
            .setTag(4115)
            .setName("org.openrewrite.csharp.marker.DotNetProject")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("projectName", FieldKind.STRING, false)
            .addField("targetFrameworks", FieldKind.STRING_LIST, false)
            .addField("sdk", FieldKind.STRING, true)
            .build());

        // Tags 4116 through 4126 are id-only, except WhereClauseOrder and CSharpFormatStyle
        // further on.
        all.add(Schema.builder()
            .setTag(4116)
            .setName("org.openrewrite.csharp.marker.ExpressionBodied")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4117)
            .setName("org.openrewrite.csharp.marker.Implicit")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4118)
            .setName("org.openrewrite.csharp.marker.ImplicitTypeParameters")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4119)
            .setName("org.openrewrite.csharp.marker.MultiDimensionContinuation")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4120)
            .setName("org.openrewrite.csharp.marker.OmitBraces")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4121)
            .setName("org.openrewrite.csharp.marker.PatternCombinator")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4122)
            .setName("org.openrewrite.csharp.marker.PointerMemberAccess")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4123)
            .setName("org.openrewrite.csharp.marker.PrimaryConstructor")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4124)
            .setName("org.openrewrite.csharp.marker.RecordClass")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4125)
            .setName("org.openrewrite.csharp.marker.SingleExpressionBlock")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4126)
            .setName("org.openrewrite.csharp.marker.Struct")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // order is the single INT field after id and takes false.
        all.add(Schema.builder()
            .setTag(4127)
            .setName("org.openrewrite.csharp.marker.WhereClauseOrder")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("order", FieldKind.INT, false)
            .build());

        // flags is the only LONG field in the list. It is followed by four INT fields and one
        // STRING, for seven fields in total. Unlike the three IntelliJ style entries, this style
        // entry starts with id.
        all.add(Schema.builder()
            .setTag(4128)
            .setName("org.openrewrite.csharp.style.CSharpFormatStyle")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("flags", FieldKind.LONG, false)
            .addField("indentSize", FieldKind.INT, false)
            .addField("tabSize", FieldKind.INT, false)
            .addField("newLine", FieldKind.STRING, false)
            .addField("labelPositioning", FieldKind.INT, false)
            .addField("spacingAroundBinaryOperator", FieldKind.INT, false)
            .build());

        // Starts the csharp.tree half at 4129. Names here use the Cs$ nested form, so they stay
        // distinct from the csharp.marker entries with the same simple names.
        all.add(Schema.builder()
            .setTag(4129)
            .setName("org.openrewrite.csharp.tree.Cs$AnonymousMethod")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // Same field and kind as the marker-package entry at 4113: definedSymbols is STRING_LIST.
        all.add(Schema.builder()
            .setTag(4130)
            .setName("org.openrewrite.csharp.tree.Cs$ConditionalBranchMarker")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("definedSymbols", FieldKind.STRING_LIST, false)
            .build());

        // DelegateInvocation appears only in the tree half; no csharp.marker entry has this name.
        all.add(Schema.builder()
            .setTag(4131)
            .setName("org.openrewrite.csharp.tree.Cs$DelegateInvocation")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // Twin of 4114, again with directiveIndices as OBJECT_AS_STRING.
        all.add(Schema.builder()
            .setTag(4132)
            .setName("org.openrewrite.csharp.tree.Cs$DirectiveBoundaryMarker")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("directiveIndices", FieldKind.OBJECT_AS_STRING, false)
            .build());

        all.add(Schema.builder()
            .setTag(4133)
            .setName("org.openrewrite.csharp.tree.Cs$ExpressionBodied")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4134)
            .setName("org.openrewrite.csharp.tree.Cs$Implicit")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // MultiDimensionalArray is a different name from MultiDimensionContinuation at 4119, so
        // the two are separate entries rather than a twin pair.
        all.add(Schema.builder()
            .setTag(4135)
            .setName("org.openrewrite.csharp.tree.Cs$MultiDimensionalArray")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // NullCoalescing, like DelegateInvocation, appears only under the tree package.
        all.add(Schema.builder()
            .setTag(4136)
            .setName("org.openrewrite.csharp.tree.Cs$NullCoalescing")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4137)
            .setName("org.openrewrite.csharp.tree.Cs$PrimaryConstructor")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4138)
            .setName("org.openrewrite.csharp.tree.Cs$RecordClass")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(4139)
            .setName("org.openrewrite.csharp.tree.Cs$Struct")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // The Go block, 6021 to 6027, is seven entries, each with id as its only field.
        all.add(Schema.builder()
            .setTag(6021)
            .setName("org.openrewrite.golang.marker.ConstDecl")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(6022)
            .setName("org.openrewrite.golang.marker.GroupedSpec")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(6023)
            .setName("org.openrewrite.golang.marker.InterfaceMethod")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(6024)
            .setName("org.openrewrite.golang.marker.SelectStmt")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(6025)
            .setName("org.openrewrite.golang.marker.ShortVarDecl")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(6026)
            .setName("org.openrewrite.golang.marker.TypeSwitchGuard")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(6027)
            .setName("org.openrewrite.golang.marker.VarKeyword")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // The Groovy block, 7011 to 7021, is eleven entries, all id-only except LambdaStyle at
        // 7016.
        all.add(Schema.builder()
            .setTag(7011)
            .setName("org.openrewrite.groovy.marker.AsStyleTypeCast")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(7012)
            .setName("org.openrewrite.groovy.marker.Elvis")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(7013)
            .setName("org.openrewrite.groovy.marker.ImplicitDot")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(7014)
            .setName("org.openrewrite.groovy.marker.ImplicitReturn")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(7015)
            .setName("org.openrewrite.groovy.marker.InStyleForEachLoop")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // javaStyle and arrow are the first BOOLEAN fields in the list, both taking false. BOOLEAN
        // appears again in PrintSyntax and MultilineScalarChanged.
        all.add(Schema.builder()
            .setTag(7016)
            .setName("org.openrewrite.groovy.marker.LambdaStyle")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("javaStyle", FieldKind.BOOLEAN, false)
            .addField("arrow", FieldKind.BOOLEAN, false)
            .build());

        all.add(Schema.builder()
            .setTag(7017)
            .setName("org.openrewrite.groovy.marker.MethodPointer")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(7018)
            .setName("org.openrewrite.groovy.marker.NullSafe")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(7019)
            .setName("org.openrewrite.groovy.marker.OmitParentheses")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(7020)
            .setName("org.openrewrite.groovy.marker.Semicolon")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(7021)
            .setName("org.openrewrite.groovy.marker.StarDot")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // The JavaScript block, 9068 to 9070, is three id-only entries.
        all.add(Schema.builder()
            .setTag(9068)
            .setName("org.openrewrite.javascript.marker.Braces")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(9069)
            .setName("org.openrewrite.javascript.marker.Comma")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(9070)
            .setName("org.openrewrite.javascript.marker.Keyword")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // The Kotlin block, 12028 to 12051, is 24 entries. All are id-only except GenericType at
        // 12034, which adds a field, and IntelliJ at 12051, which has no fields at all.
        all.add(Schema.builder()
            .setTag(12028)
            .setName("org.openrewrite.kotlin.marker.AnnotationConstructor")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12029)
            .setName("org.openrewrite.kotlin.marker.AnonymousFunction")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12030)
            .setName("org.openrewrite.kotlin.marker.By")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12031)
            .setName("org.openrewrite.kotlin.marker.Elvis")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12032)
            .setName("org.openrewrite.kotlin.marker.ExplicitInlineConstructor")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12033)
            .setName("org.openrewrite.kotlin.marker.Extension")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // variance is ENUM and takes false.
        all.add(Schema.builder()
            .setTag(12034)
            .setName("org.openrewrite.kotlin.marker.GenericType")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("variance", FieldKind.ENUM, false)
            .build());

        all.add(Schema.builder()
            .setTag(12035)
            .setName("org.openrewrite.kotlin.marker.Implicit")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12036)
            .setName("org.openrewrite.kotlin.marker.IndexedAccess")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12037)
            .setName("org.openrewrite.kotlin.marker.Infix")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12038)
            .setName("org.openrewrite.kotlin.marker.IsNullSafe")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12039)
            .setName("org.openrewrite.kotlin.marker.KObject")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12040)
            .setName("org.openrewrite.kotlin.marker.LogicalComma")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12041)
            .setName("org.openrewrite.kotlin.marker.Modifier")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12042)
            .setName("org.openrewrite.kotlin.marker.NotIs")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12043)
            .setName("org.openrewrite.kotlin.marker.OmitBraces")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12044)
            .setName("org.openrewrite.kotlin.marker.OmitEquals")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // The same simple name appears under csharp.marker (4123) and csharp.tree (4137); the full
        // package keeps the names distinct.
        all.add(Schema.builder()
            .setTag(12045)
            .setName("org.openrewrite.kotlin.marker.PrimaryConstructor")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12046)
            .setName("org.openrewrite.kotlin.marker.ReceiverType")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12047)
            .setName("org.openrewrite.kotlin.marker.Reified")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12048)
            .setName("org.openrewrite.kotlin.marker.Semicolon")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12049)
            .setName("org.openrewrite.kotlin.marker.SingleExpressionBlock")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(12050)
            .setName("org.openrewrite.kotlin.marker.TrailingLambdaArgument")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // Like the Java and Python IntelliJ entries, this has no addField call and therefore an
        // empty field list.
        all.add(Schema.builder()
            .setTag(12051)
            .setName("org.openrewrite.kotlin.style.IntelliJ")
            .setLegacyTag(true)
            .build());

        // Maven at 13000 and Protobuf at 15027 each contribute a single id-only entry.
        all.add(Schema.builder()
            .setTag(13000)
            .setName("org.openrewrite.maven.marker.AlreadyIncremented")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(15027)
            .setName("org.openrewrite.protobuf.marker.ImplicitProto2Syntax")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // The Python block, 16035 to 16041, is seven entries. PrintSyntax adds two BOOLEAN fields,
        // Quoted adds an ENUM, and IntelliJ has no fields.
        all.add(Schema.builder()
            .setTag(16035)
            .setName("org.openrewrite.python.marker.ExecSyntax")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(16036)
            .setName("org.openrewrite.python.marker.KeywordArguments")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(16037)
            .setName("org.openrewrite.python.marker.KeywordOnlyArguments")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // hasDestination and trailingComma are both BOOLEAN and take false.
        all.add(Schema.builder()
            .setTag(16038)
            .setName("org.openrewrite.python.marker.PrintSyntax")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("hasDestination", FieldKind.BOOLEAN, false)
            .addField("trailingComma", FieldKind.BOOLEAN, false)
            .build());

        // Unlike the Java Quoted at 1115, which is id-only, this one adds an ENUM style field.
        all.add(Schema.builder()
            .setTag(16039)
            .setName("org.openrewrite.python.marker.Quoted")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("style", FieldKind.ENUM, false)
            .build());

        all.add(Schema.builder()
            .setTag(16040)
            .setName("org.openrewrite.python.marker.SuppressNewline")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // Third and last field-less entry in the list.
        all.add(Schema.builder()
            .setTag(16041)
            .setName("org.openrewrite.python.style.IntelliJ")
            .setLegacyTag(true)
            .build());

        // The single RPC entry at 17000, id-only.
        all.add(Schema.builder()
            .setTag(17000)
            .setName("org.openrewrite.rpc.RpcMarker")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // The TOML block is two id-only entries, 18007 and 18008.
        all.add(Schema.builder()
            .setTag(18007)
            .setName("org.openrewrite.toml.marker.ArrayTable")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        all.add(Schema.builder()
            .setTag(18008)
            .setName("org.openrewrite.toml.marker.InlineTable")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // The class name sits directly under org.openrewrite.yaml, not under a marker subpackage.
        // It adds a BOOLEAN added and an INT indent, both taking false.
        all.add(Schema.builder()
            .setTag(20012)
            .setName("org.openrewrite.yaml.MultilineScalarChanged")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .addField("added", FieldKind.BOOLEAN, false)
            .addField("indent", FieldKind.INT, false)
            .build());

        // The last entry added, so it is the final element of the list. It is not the highest tag;
        // that is 1000000.
        all.add(Schema.builder()
            .setTag(20013)
            .setName("org.openrewrite.yaml.marker.OmitColon")
            .setLegacyTag(true)
            .addField("id", FieldKind.UUID, false)
            .build());

        // The wrapper makes add, remove and set on the returned list throw
        // UnsupportedOperationException. The local list is not kept anywhere else, so after this
        // line the contents and their order can no longer change.
        descriptors = Collections.unmodifiableList(all);
    }

    /**
     * Returns the same list instance on every call, with no copy. Order follows the add calls
     * above, so a position is not a tag: index 0 holds tag 6, and index 15 holds tag 1000000,
     * because tags 6 to 20 fill indexes 0 to 14.
     */
    public static List<Schema> getDescriptors() {
        // Never null here, since class initialization finishes assigning descriptors before any
        // static method can run.
        return descriptors;
    }

}
