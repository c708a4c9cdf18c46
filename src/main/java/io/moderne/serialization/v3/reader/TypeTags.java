/*
 * Builds two fixed lookup tables once, while the class is initialized, and answers integer tag
 * queries from them. The static initializer resolves a list of fully qualified class names through
 * reflection and stores a numeric tag for each one that loads, so the class table holds only types
 * present at run time. It then fills a second table that translates older tag numbers into those
 * current tags, with no classpath check. Both maps are written only in that initializer and
 * afterwards only read through tagOf and tagOfLegacy, each of which returns -1 when it finds no
 * entry. Callers need no setup: the first call to either method triggers class initialization,
 * which the JVM finishes before the method body runs.
 */
package io.moderne.serialization.v3.reader;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and there is no instance state, so callers use the class directly; the
 * final modifier blocks subclassing.
 */
public final class TypeTags {
    /**
     * Keyed by the exact Class object, so a lookup matches only that runtime class, never a
     * superclass, subclass or interface. Values are the current tags, which fall into numeric
     * ranges by package: 6–29 for the core marker types, 1105–1118 for the Java types, 4111–4139
     * for the C# types, 12028–12051 for the Kotlin types, and so on.
     */
    private static final Map<Class<?>, Integer> classTags = new HashMap<>();
    /**
     * Keys are older tag numbers and values are current tags from the class table. Unlike that
     * table, this one is filled unconditionally, so a legacy number can translate to a tag whose
     * class did not load, and tagOf never returns that tag.
     */
    private static final Map<Integer, Integer> legacyTags = new HashMap<>();

    static {
        // Classes that are not on the classpath get no tag
        Class<?> type;
        // Each check assigns the resolved class to the shared local and tests it in one
        // expression. findClass yields null for a missing name, so only that tag is skipped and
        // the remaining lookups still run. Resolving a class this way also initializes it, so
        // loading TypeTags runs the static initializers of every listed type it finds.
        if ((type = findClass("org.openrewrite.ParseExceptionResult")) != null) {
            // The core types take the lowest range, one consecutive number per class in listing
            // order, starting at 6.
            classTags.put(type, 6);
        }
        if ((type = findClass("org.openrewrite.ParseWarning")) != null) {
            classTags.put(type, 7);
        }
        if ((type = findClass("org.openrewrite.marker.AlreadyReplaced")) != null) {
            classTags.put(type, 8);
        }
        if ((type = findClass("org.openrewrite.marker.BuildMetadata")) != null) {
            classTags.put(type, 9);
        }
        if ((type = findClass("org.openrewrite.marker.BuildTool")) != null) {
            classTags.put(type, 10);
        }
        // A class with a similar name, such as BuildTool at 10 and BuildToolFailure at 11, is a
        // separate key, because the map compares Class objects and not name prefixes.
        if ((type = findClass("org.openrewrite.marker.BuildToolFailure")) != null) {
            classTags.put(type, 11);
        }
        if ((type = findClass("org.openrewrite.marker.CommitMessage")) != null) {
            classTags.put(type, 12);
        }
        if ((type = findClass("org.openrewrite.marker.Generated")) != null) {
            classTags.put(type, 13);
        }
        if ((type = findClass("org.openrewrite.marker.GitTreeEntry")) != null) {
            classTags.put(type, 14);
        }
        // Nested classes are named in binary form, Outer$Inner, which is what Class.forName
        // expects. A dotted inner name would not resolve, and the type would get no tag without
        // any error.
        if ((type = findClass("org.openrewrite.marker.Markup$Debug")) != null) {
            classTags.put(type, 15);
        }
        if ((type = findClass("org.openrewrite.marker.Markup$Error")) != null) {
            classTags.put(type, 16);
        }
        if ((type = findClass("org.openrewrite.marker.Markup$Info")) != null) {
            classTags.put(type, 17);
        }
        if ((type = findClass("org.openrewrite.marker.Markup$Warn")) != null) {
            classTags.put(type, 18);
        }
        if ((type = findClass("org.openrewrite.marker.OutdatedSerializer")) != null) {
            classTags.put(type, 19);
        }
        if ((type = findClass("org.openrewrite.marker.SearchResult")) != null) {
            classTags.put(type, 20);
        }
        // The build-environment types close the core range at 21–29; the next range jumps to 1105.
        if ((type = findClass("org.openrewrite.marker.ci.BitbucketBuildEnvironment")) != null) {
            classTags.put(type, 21);
        }
        if ((type = findClass("org.openrewrite.marker.ci.CircleCiBuildEnvironment")) != null) {
            classTags.put(type, 22);
        }
        if ((type = findClass("org.openrewrite.marker.ci.CustomBuildEnvironment")) != null) {
            classTags.put(type, 23);
        }
        if ((type = findClass("org.openrewrite.marker.ci.DroneBuildEnvironment")) != null) {
            classTags.put(type, 24);
        }
        if ((type = findClass("org.openrewrite.marker.ci.GithubActionsBuildEnvironment")) != null) {
            classTags.put(type, 25);
        }
        if ((type = findClass("org.openrewrite.marker.ci.GitlabBuildEnvironment")) != null) {
            classTags.put(type, 26);
        }
        if ((type = findClass("org.openrewrite.marker.ci.JenkinsBuildEnvironment")) != null) {
            classTags.put(type, 27);
        }
        if ((type = findClass("org.openrewrite.marker.ci.TeamcityBuildEnvironment")) != null) {
            classTags.put(type, 28);
        }
        if ((type = findClass("org.openrewrite.marker.ci.TravisBuildEnvironment")) != null) {
            classTags.put(type, 29);
        }
        // The Java range starts at 1105. The gaps between ranges leave room in each package's
        // block without overlapping the next one.
        if ((type = findClass("org.openrewrite.java.internal.template.TemplateParameter")) != null) {
            classTags.put(type, 1105);
        }
        if ((type = findClass("org.openrewrite.java.marker.CompactConstructor")) != null) {
            classTags.put(type, 1106);
        }
        if ((type = findClass("org.openrewrite.java.marker.CompactSourceFile")) != null) {
            classTags.put(type, 1107);
        }
        if ((type = findClass("org.openrewrite.java.marker.ImplicitReturn")) != null) {
            classTags.put(type, 1108);
        }
        if ((type = findClass("org.openrewrite.java.marker.JavaSourceSet")) != null) {
            classTags.put(type, 1109);
        }
        if ((type = findClass("org.openrewrite.java.marker.JavaVersion")) != null) {
            classTags.put(type, 1110);
        }
        if ((type = findClass("org.openrewrite.java.marker.LeadingBrace")) != null) {
            classTags.put(type, 1111);
        }
        if ((type = findClass("org.openrewrite.java.marker.LineComment")) != null) {
            classTags.put(type, 1112);
        }
        if ((type = findClass("org.openrewrite.java.marker.OmitBraces")) != null) {
            classTags.put(type, 1113);
        }
        if ((type = findClass("org.openrewrite.java.marker.OmitParentheses")) != null) {
            classTags.put(type, 1114);
        }
        if ((type = findClass("org.openrewrite.java.marker.Quoted")) != null) {
            classTags.put(type, 1115);
        }
        if ((type = findClass("org.openrewrite.java.marker.Semicolon")) != null) {
            classTags.put(type, 1116);
        }
        // Another nested type in binary form; it ends the Java range together with the style class
        // at 1118.
        if ((type = findClass("org.openrewrite.java.search.UsesMethod$MethodMatch")) != null) {
            classTags.put(type, 1117);
        }
        if ((type = findClass("org.openrewrite.java.style.IntelliJ")) != null) {
            classTags.put(type, 1118);
        }
        // Both the marker and markers package spellings are listed, and each class gets its own
        // tag. Whichever variant is present is tagged, and if both load they stay distinguishable.
        if ((type = findClass("org.openrewrite.cobol.marker.CopiedStatement")) != null) {
            classTags.put(type, 2478);
        }
        if ((type = findClass("org.openrewrite.cobol.marker.CopiedWord")) != null) {
            classTags.put(type, 2479);
        }
        if ((type = findClass("org.openrewrite.cobol.marker.MissingCopybook")) != null) {
            classTags.put(type, 2480);
        }
        if ((type = findClass("org.openrewrite.cobol.markers.CopiedStatement")) != null) {
            classTags.put(type, 2481);
        }
        if ((type = findClass("org.openrewrite.cobol.markers.CopiedWord")) != null) {
            classTags.put(type, 2482);
        }
        if ((type = findClass("org.openrewrite.cobol.markers.MissingCopybook")) != null) {
            classTags.put(type, 2483);
        }
        // The C# range starts here at 4111. It covers the marker classes, then the style class at
        // 4128, then the nested tree types from 4129.
        if ((type = findClass("org.openrewrite.csharp.marker.AnonymousMethod")) != null) {
            classTags.put(type, 4111);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.AssemblyReferencesMarker")) != null) {
            classTags.put(type, 4112);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.ConditionalBranchMarker")) != null) {
            classTags.put(type, 4113);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.DirectiveBoundaryMarker")) != null) {
            classTags.put(type, 4114);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.DotNetProject")) != null) {
            classTags.put(type, 4115);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.ExpressionBodied")) != null) {
            classTags.put(type, 4116);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.Implicit")) != null) {
            classTags.put(type, 4117);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.ImplicitTypeParameters")) != null) {
            classTags.put(type, 4118);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.MultiDimensionContinuation")) != null) {
            classTags.put(type, 4119);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.OmitBraces")) != null) {
            classTags.put(type, 4120);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.PatternCombinator")) != null) {
            classTags.put(type, 4121);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.PointerMemberAccess")) != null) {
            classTags.put(type, 4122);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.PrimaryConstructor")) != null) {
            classTags.put(type, 4123);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.RecordClass")) != null) {
            classTags.put(type, 4124);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.SingleExpressionBlock")) != null) {
            classTags.put(type, 4125);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.Struct")) != null) {
            classTags.put(type, 4126);
        }
        if ((type = findClass("org.openrewrite.csharp.marker.WhereClauseOrder")) != null) {
            classTags.put(type, 4127);
        }
        if ((type = findClass("org.openrewrite.csharp.style.CSharpFormatStyle")) != null) {
            classTags.put(type, 4128);
        }
        // Nested Cs types get 4129–4139, distinct from marker classes with the same simple name,
        // such as AnonymousMethod at 4111, because the key is the Class and not its simple name.
        if ((type = findClass("org.openrewrite.csharp.tree.Cs$AnonymousMethod")) != null) {
            classTags.put(type, 4129);
        }
        if ((type = findClass("org.openrewrite.csharp.tree.Cs$ConditionalBranchMarker")) != null) {
            classTags.put(type, 4130);
        }
        if ((type = findClass("org.openrewrite.csharp.tree.Cs$DelegateInvocation")) != null) {
            classTags.put(type, 4131);
        }
        if ((type = findClass("org.openrewrite.csharp.tree.Cs$DirectiveBoundaryMarker")) != null) {
            classTags.put(type, 4132);
        }
        if ((type = findClass("org.openrewrite.csharp.tree.Cs$ExpressionBodied")) != null) {
            classTags.put(type, 4133);
        }
        if ((type = findClass("org.openrewrite.csharp.tree.Cs$Implicit")) != null) {
            classTags.put(type, 4134);
        }
        if ((type = findClass("org.openrewrite.csharp.tree.Cs$MultiDimensionalArray")) != null) {
            classTags.put(type, 4135);
        }
        if ((type = findClass("org.openrewrite.csharp.tree.Cs$NullCoalescing")) != null) {
            classTags.put(type, 4136);
        }
        if ((type = findClass("org.openrewrite.csharp.tree.Cs$PrimaryConstructor")) != null) {
            classTags.put(type, 4137);
        }
        if ((type = findClass("org.openrewrite.csharp.tree.Cs$RecordClass")) != null) {
            classTags.put(type, 4138);
        }
        if ((type = findClass("org.openrewrite.csharp.tree.Cs$Struct")) != null) {
            classTags.put(type, 4139);
        }
        // The Go types occupy 6021–6027.
        if ((type = findClass("org.openrewrite.golang.marker.ConstDecl")) != null) {
            classTags.put(type, 6021);
        }
        if ((type = findClass("org.openrewrite.golang.marker.GroupedSpec")) != null) {
            classTags.put(type, 6022);
        }
        if ((type = findClass("org.openrewrite.golang.marker.InterfaceMethod")) != null) {
            classTags.put(type, 6023);
        }
        if ((type = findClass("org.openrewrite.golang.marker.SelectStmt")) != null) {
            classTags.put(type, 6024);
        }
        if ((type = findClass("org.openrewrite.golang.marker.ShortVarDecl")) != null) {
            classTags.put(type, 6025);
        }
        if ((type = findClass("org.openrewrite.golang.marker.TypeSwitchGuard")) != null) {
            classTags.put(type, 6026);
        }
        if ((type = findClass("org.openrewrite.golang.marker.VarKeyword")) != null) {
            classTags.put(type, 6027);
        }
        // The Groovy types occupy 7011–7021.
        if ((type = findClass("org.openrewrite.groovy.marker.AsStyleTypeCast")) != null) {
            classTags.put(type, 7011);
        }
        if ((type = findClass("org.openrewrite.groovy.marker.Elvis")) != null) {
            classTags.put(type, 7012);
        }
        if ((type = findClass("org.openrewrite.groovy.marker.ImplicitDot")) != null) {
            classTags.put(type, 7013);
        }
        // This ImplicitReturn is a different class from the Java one tagged 1108, so the two get
        // separate tags without clashing.
        if ((type = findClass("org.openrewrite.groovy.marker.ImplicitReturn")) != null) {
            classTags.put(type, 7014);
        }
        if ((type = findClass("org.openrewrite.groovy.marker.InStyleForEachLoop")) != null) {
            classTags.put(type, 7015);
        }
        if ((type = findClass("org.openrewrite.groovy.marker.LambdaStyle")) != null) {
            classTags.put(type, 7016);
        }
        if ((type = findClass("org.openrewrite.groovy.marker.MethodPointer")) != null) {
            classTags.put(type, 7017);
        }
        if ((type = findClass("org.openrewrite.groovy.marker.NullSafe")) != null) {
            classTags.put(type, 7018);
        }
        if ((type = findClass("org.openrewrite.groovy.marker.OmitParentheses")) != null) {
            classTags.put(type, 7019);
        }
        if ((type = findClass("org.openrewrite.groovy.marker.Semicolon")) != null) {
            classTags.put(type, 7020);
        }
        if ((type = findClass("org.openrewrite.groovy.marker.StarDot")) != null) {
            classTags.put(type, 7021);
        }
        // Three JavaScript types take 9068–9070.
        if ((type = findClass("org.openrewrite.javascript.marker.Braces")) != null) {
            classTags.put(type, 9068);
        }
        if ((type = findClass("org.openrewrite.javascript.marker.Comma")) != null) {
            classTags.put(type, 9069);
        }
        if ((type = findClass("org.openrewrite.javascript.marker.Keyword")) != null) {
            classTags.put(type, 9070);
        }
        // The Kotlin range, 12028–12051, is the largest block after C#.
        if ((type = findClass("org.openrewrite.kotlin.marker.AnnotationConstructor")) != null) {
            classTags.put(type, 12028);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.AnonymousFunction")) != null) {
            classTags.put(type, 12029);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.By")) != null) {
            classTags.put(type, 12030);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.Elvis")) != null) {
            classTags.put(type, 12031);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.ExplicitInlineConstructor")) != null) {
            classTags.put(type, 12032);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.Extension")) != null) {
            classTags.put(type, 12033);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.GenericType")) != null) {
            classTags.put(type, 12034);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.Implicit")) != null) {
            classTags.put(type, 12035);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.IndexedAccess")) != null) {
            classTags.put(type, 12036);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.Infix")) != null) {
            classTags.put(type, 12037);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.IsNullSafe")) != null) {
            classTags.put(type, 12038);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.KObject")) != null) {
            classTags.put(type, 12039);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.LogicalComma")) != null) {
            classTags.put(type, 12040);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.Modifier")) != null) {
            classTags.put(type, 12041);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.NotIs")) != null) {
            classTags.put(type, 12042);
        }
        // OmitBraces also appears under the Java and C# packages; each package's class gets its
        // own tag: 1113, 4120 and here 12043.
        if ((type = findClass("org.openrewrite.kotlin.marker.OmitBraces")) != null) {
            classTags.put(type, 12043);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.OmitEquals")) != null) {
            classTags.put(type, 12044);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.PrimaryConstructor")) != null) {
            classTags.put(type, 12045);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.ReceiverType")) != null) {
            classTags.put(type, 12046);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.Reified")) != null) {
            classTags.put(type, 12047);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.Semicolon")) != null) {
            classTags.put(type, 12048);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.SingleExpressionBlock")) != null) {
            classTags.put(type, 12049);
        }
        if ((type = findClass("org.openrewrite.kotlin.marker.TrailingLambdaArgument")) != null) {
            classTags.put(type, 12050);
        }
        // The IntelliJ style class exists per language package and is tagged separately in each
        // range: 1118 for Java, here 12051, and 16041 for Python.
        if ((type = findClass("org.openrewrite.kotlin.style.IntelliJ")) != null) {
            classTags.put(type, 12051);
        }
        // Single-entry ranges follow, one class each at 13000 and 15027.
        if ((type = findClass("org.openrewrite.maven.marker.AlreadyIncremented")) != null) {
            classTags.put(type, 13000);
        }
        if ((type = findClass("org.openrewrite.protobuf.marker.ImplicitProto2Syntax")) != null) {
            classTags.put(type, 15027);
        }
        // The Python types occupy 16035–16041.
        if ((type = findClass("org.openrewrite.python.marker.ExecSyntax")) != null) {
            classTags.put(type, 16035);
        }
        if ((type = findClass("org.openrewrite.python.marker.KeywordArguments")) != null) {
            classTags.put(type, 16036);
        }
        if ((type = findClass("org.openrewrite.python.marker.KeywordOnlyArguments")) != null) {
            classTags.put(type, 16037);
        }
        if ((type = findClass("org.openrewrite.python.marker.PrintSyntax")) != null) {
            classTags.put(type, 16038);
        }
        if ((type = findClass("org.openrewrite.python.marker.Quoted")) != null) {
            classTags.put(type, 16039);
        }
        if ((type = findClass("org.openrewrite.python.marker.SuppressNewline")) != null) {
            classTags.put(type, 16040);
        }
        if ((type = findClass("org.openrewrite.python.style.IntelliJ")) != null) {
            classTags.put(type, 16041);
        }
        // This entry lies outside the per-package ranges at 1000000 and is listed between the
        // Python and RPC entries. A HashMap keeps no insertion order, so its place in the list has
        // no effect.
        if ((type = findClass("org.openrewrite.marker.RecipesThatMadeChanges")) != null) {
            classTags.put(type, 1000000);
        }
        // The RPC marker takes 17000, and the TOML and YAML types that follow take 18007–18008 and
        // 20012–20013.
        if ((type = findClass("org.openrewrite.rpc.RpcMarker")) != null) {
            classTags.put(type, 17000);
        }
        if ((type = findClass("org.openrewrite.toml.marker.ArrayTable")) != null) {
            classTags.put(type, 18007);
        }
        if ((type = findClass("org.openrewrite.toml.marker.InlineTable")) != null) {
            classTags.put(type, 18008);
        }
        // This YAML class sits directly in the yaml package rather than its marker subpackage, yet
        // it still gets the next tag in the YAML block.
        if ((type = findClass("org.openrewrite.yaml.MultilineScalarChanged")) != null) {
            classTags.put(type, 20012);
        }
        if ((type = findClass("org.openrewrite.yaml.marker.OmitColon")) != null) {
            classTags.put(type, 20013);
        }

        // Legacy tag values mapped to the current tags
        legacyTags.put(-216017297, 6);
        // Entries go straight into the map with no class lookup. Keys may be any int, negative
        // ones included, and only their exact value matters. A repeated key would silently replace
        // the earlier mapping, so each legacy number may appear once.
        legacyTags.put(1215531967, 7);
        legacyTags.put(1318286730, 8);
        legacyTags.put(-525026017, 9);
        legacyTags.put(-1307827320, 10);
        legacyTags.put(1135287522, 11);
        legacyTags.put(-1822140366, 12);
        legacyTags.put(380108785, 13);
        legacyTags.put(1968495136, 14);
        legacyTags.put(1953946389, 15);
        legacyTags.put(1955272394, 16);
        legacyTags.put(755924908, 17);
        legacyTags.put(756329860, 18);
        legacyTags.put(1190522744, 19);
        legacyTags.put(646029891, 20);
        // Legacy keys for 21–29 follow the same order as the build-environment classes above.
        legacyTags.put(-138198862, 21);
        legacyTags.put(2070151909, 22);
        legacyTags.put(-696137344, 23);
        legacyTags.put(1733541779, 24);
        legacyTags.put(-1412561387, 25);
        legacyTags.put(-1670049142, 26);
        legacyTags.put(-1585947727, 27);
        legacyTags.put(1515418327, 28);
        legacyTags.put(974906796, 29);
        // The legacy entries for the Java range 1105–1118 start here. Their values run in the same
        // order as the class table, so the nth Java class and the nth entry of this block share a
        // tag.
        legacyTags.put(-547118858, 1105);
        legacyTags.put(301475605, 1106);
        legacyTags.put(334572988, 1107);
        legacyTags.put(232910003, 1108);
        legacyTags.put(1394428231, 1109);
        legacyTags.put(-1888746536, 1110);
        legacyTags.put(-265547893, 1111);
        legacyTags.put(2090008397, 1112);
        legacyTags.put(-2071282233, 1113);
        legacyTags.put(282911507, 1114);
        legacyTags.put(-1080187738, 1115);
        legacyTags.put(-1209397069, 1116);
        legacyTags.put(987104509, 1117);
        legacyTags.put(-1943730198, 1118);
        // These six values cover both the marker and markers spellings listed above.
        legacyTags.put(631539176, 2478);
        legacyTags.put(-2002861327, 2479);
        legacyTags.put(-435773887, 2480);
        legacyTags.put(-1354507291, 2481);
        legacyTags.put(-2087263532, 2482);
        legacyTags.put(1873146942, 2483);
        // The legacy block for the C# range, 4111–4139, including the nested tree types.
        legacyTags.put(-1020511541, 4111);
        legacyTags.put(-1385563029, 4112);
        legacyTags.put(-1617485761, 4113);
        legacyTags.put(-1571741360, 4114);
        legacyTags.put(373795650, 4115);
        legacyTags.put(-21927188, 4116);
        legacyTags.put(1617155432, 4117);
        legacyTags.put(243202124, 4118);
        legacyTags.put(-1867643961, 4119);
        legacyTags.put(516484172, 4120);
        legacyTags.put(771327433, 4121);
        legacyTags.put(-1826920424, 4122);
        legacyTags.put(1533541467, 4123);
        legacyTags.put(660290884, 4124);
        legacyTags.put(293044426, 4125);
        legacyTags.put(-139012072, 4126);
        legacyTags.put(-9383877, 4127);
        legacyTags.put(1025045061, 4128);
        legacyTags.put(1980797177, 4129);
        legacyTags.put(-804165523, 4130);
        legacyTags.put(-1584553270, 4131);
        legacyTags.put(-758421122, 4132);
        legacyTags.put(-1470637442, 4133);
        legacyTags.put(-122423558, 4134);
        legacyTags.put(-993954516, 4135);
        legacyTags.put(-2016433952, 4136);
        legacyTags.put(892391277, 4137);
        legacyTags.put(-62006670, 4138);
        legacyTags.put(2120627754, 4139);
        // Go (6021–6027), Groovy (7011–7021) and JavaScript (9068–9070) follow in turn.
        legacyTags.put(-969294341, 6021);
        legacyTags.put(400150535, 6022);
        legacyTags.put(-1051006904, 6023);
        legacyTags.put(-1406583466, 6024);
        legacyTags.put(880882247, 6025);
        legacyTags.put(338318597, 6026);
        legacyTags.put(1268338484, 6027);
        legacyTags.put(-424006674, 7011);
        legacyTags.put(1545952815, 7012);
        legacyTags.put(-801126214, 7013);
        legacyTags.put(1173911583, 7014);
        legacyTags.put(1056444588, 7015);
        legacyTags.put(1120234944, 7016);
        legacyTags.put(1859991602, 7017);
        legacyTags.put(-1835358754, 7018);
        legacyTags.put(-610810585, 7019);
        legacyTags.put(1487737287, 7020);
        legacyTags.put(-648013779, 7021);
        legacyTags.put(1846247273, 9068);
        legacyTags.put(-2017807636, 9069);
        legacyTags.put(447280192, 9070);
        // The Kotlin legacy block maps onto 12028–12051.
        legacyTags.put(-143560370, 12028);
        legacyTags.put(-75208472, 12029);
        legacyTags.put(-88097484, 12030);
        legacyTags.put(-284627940, 12031);
        legacyTags.put(-1427201456, 12032);
        legacyTags.put(-1743050558, 12033);
        legacyTags.put(1322729844, 12034);
        legacyTags.put(-1985911550, 12035);
        legacyTags.put(884393144, 12036);
        legacyTags.put(-280889645, 12037);
        legacyTags.put(909773019, 12038);
        legacyTags.put(1531815117, 12039);
        legacyTags.put(2005648617, 12040);
        legacyTags.put(2118965748, 12041);
        legacyTags.put(-276229792, 12042);
        legacyTags.put(-287244954, 12043);
        legacyTags.put(-201686907, 12044);
        legacyTags.put(768758645, 12045);
        legacyTags.put(1867603558, 12046);
        legacyTags.put(-209403013, 12047);
        legacyTags.put(-1844584140, 12048);
        legacyTags.put(1449499504, 12049);
        legacyTags.put(-393245891, 12050);
        legacyTags.put(844432555, 12051);
        // The single-entry ranges and the Python block follow.
        legacyTags.put(1203554961, 13000);
        legacyTags.put(-1535001607, 15027);
        legacyTags.put(-890316084, 16035);
        legacyTags.put(1564111461, 16036);
        legacyTags.put(2083665049, 16037);
        legacyTags.put(-1741408008, 16038);
        legacyTags.put(-1667282848, 16039);
        legacyTags.put(-2028333785, 16040);
        legacyTags.put(1331157872, 16041);
        legacyTags.put(-1552242144, 17000);
        legacyTags.put(-954397077, 18007);
        legacyTags.put(-1906742785, 18008);
        legacyTags.put(1738529740, 20012);
        legacyTags.put(-678897805, 20013);
        // The last entry maps onto 1000000, the out-of-range tag in the class table. tagOf and
        // tagOfLegacy agree for a type only while each value here equals that type's tag in the
        // class table.
        legacyTags.put(-616790720, 1000000);
    }

    /**
     * Returns the class, resolved and initialized through the loader that defined TypeTags, or
     * null when that loader cannot find the name. Only ClassNotFoundException is caught. A class
     * that is found but fails to link or initialize throws an Error out of the static initializer,
     * and later uses of TypeTags then get NoClassDefFoundError.
     */
    private static Class<?> findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Looks up the exact Class and unboxes the stored Integer, or returns -1 on a miss. For
     * example, if org.openrewrite.marker.SearchResult loaded, passing that class yields 20, while
     * a subclass of it or null yields -1, since a HashMap lookup with a null key just finds
     * nothing here.
     */
    public static int tagOf(Class<?> cls) {
        Integer tag;
        // One get both tests presence and fetches the value, so no containsKey call is needed. A
        // stored value is never null, because every put above passes an int literal.
        if ((tag = classTags.get(cls)) != null) {
            return tag;
        }

        // -1 lies outside every assigned range, all of which are positive, so callers can test for
        // it as the no-tag result.
        return -1;
    }

    /**
     * Translates an older number to the current tag: 646029891 gives 20 and 974906796 gives 29.
     * Any number not in the legacy table gives -1, including a current tag such as 20 itself,
     * since current tags are values there and not keys.
     */
    public static int tagOfLegacy(int legacyTag) {
        Integer tag;
        // The int is autoboxed to an Integer key and matched by equals, not identity, so values
        // outside the small boxed-integer cache still find their entry.
        if ((tag = legacyTags.get(legacyTag)) != null) {
            return tag;
        }
        // Same miss value as tagOf, so one check against -1 handles unknown input from either
        // method.
        return -1;
    }
}
