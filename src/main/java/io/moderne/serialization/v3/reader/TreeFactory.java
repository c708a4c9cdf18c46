/*
 * Maps a numeric node tag to a new lazy tree object over a region of block-decompressed data. The
 * factory keeps no state, and each call builds a fresh object. Every arm passes the same six
 * arguments in the same order: the decompressor, the node's offset and subtree size, the type
 * table, and the possibly-null marker table and string dictionary.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Tree;

/**
 * Lazy tree factory — creates lazy-accessor trees for the node types it knows
 * by tag and returns {@code null} for any other tag.
 */
public final class TreeFactory {
    static final UUID ZERO_UUID = new UUID(0, 0);

    /**
     * offset and subtreeSize locate the node's bytes within the decompressor's data; markerTable
     * and stringDict may be null and are passed through unchanged.
     */
    public static @Nullable Tree create(int tag, BlockDecompressor blockDecomp, int offset, int subtreeSize,
                                  TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                                  @Nullable StringTable stringDict) {
        // Tags are not in numeric order, but Java rejects duplicate case labels, so each tag maps
        // to exactly one class; supporting another lazy type means adding an arm here.
        return switch (tag) {
            case 8012 -> new LazyIdentifier(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 9020 -> new LazyFunctionCall(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15026 -> new LazySyntax(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 1045 -> new LazyNullableType(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8022 -> new LazyNode8022(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8003 -> new LazyNode8003(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 4078 -> new LazyTupleElement(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 4080 -> new LazyTupleType(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8000 -> new LazyAttribute(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15005 -> new LazyNode15005(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8021 -> new LazyNode8021(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15002 -> new LazyNode15002(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8001 -> new LazyAttributeAccess(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 9022 -> new LazyImport(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 20010 -> new LazyNode20010(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 3013 -> new LazyNode3013(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 11000 -> new LazyJsonArray(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8004 -> new LazyNode8004(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8007 -> new LazyNode8007(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 9021 -> new LazyFunctionType(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 4082 -> new LazyUnary(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 4044 -> new LazyInterpolation(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 4062 -> new LazyPropertyDeclaration(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15017 -> new LazyNode15017(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 1065 -> new LazyUnknownSource(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8006 -> new LazyNode8006(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 9044 -> new LazyScopedVariableDeclarations(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15013 -> new LazyNode15013(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 20007 -> new LazyNode20007(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15023 -> new LazyRpcInOut(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 4043 -> new LazyInterpolatedString(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8002 -> new LazyBinary(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8024 -> new LazyNode8024(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 4053 -> new LazyNullSafeExpression(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8010 -> new LazyNode8010(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15008 -> new LazyNode15008(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 9027 -> new LazyImportType(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 19006 -> new LazyNode19006(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 4052 -> new LazyNamespaceDeclaration(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15009 -> new LazyNode15009(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15011 -> new LazyNode15011(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8014 -> new LazyIndex(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15007 -> new LazyNode15007(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8019 -> new LazyNode8019(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8016 -> new LazyNode8016(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 9037 -> new LazyMappedType(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8015 -> new LazyNode8015(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15000 -> new LazyNode15000(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 11004 -> new LazyNode11004(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8008 -> new LazyNode8008(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15021 -> new LazyReserved(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 11001 -> new LazyNode11001(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8025 -> new LazyVariableExpression(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8023 -> new LazyNode8023(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 11006 -> new LazyNode11006(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15016 -> new LazyNode15016(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 15020 -> new LazyRange(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8017 -> new LazyNode8017(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 4085 -> new LazyUsingDirective(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8009 -> new LazyNode8009(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 9025 -> new LazyImportClause(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8005 -> new LazyNode8005(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8018 -> new LazyNode8018(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8011 -> new LazyHeredocTemplate(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8013 -> new LazyIndexPosition(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 1048 -> new LazyParentheses(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            case 8020 -> new LazyNode8020(blockDecomp, offset, subtreeSize,
                    typeTable, markerTable, stringDict);
            // Any tag without an arm, including negative or unassigned values, yields null rather
            // than throwing, and the caller decides what to do next.
            default -> null;
        };
    }
}
