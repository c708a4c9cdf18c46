/*
 * Encodes and decodes three kinds of payload for the binary stream. RecipesThatMadeChanges markers
 * become a UUID plus nested groups of recipe names. MavenResolutionResult markers become a UUID,
 * presence-flagged optional fields, POJO-encoded sub-objects and marker-table indices. Jackson
 * JsonNode trees become a recursive tag-prefixed encoding. Each write method has a read
 * counterpart that must consume the same fields in the same order, because nothing in the stream
 * marks field boundaries. Reflection creates the empty Maven result that the reader registers
 * first, and sets the fields that have no setter.
 */
package io.moderne.serialization.v3;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.moderne.serialization.v3.reader.ReaderContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Recipe;
import org.openrewrite.marker.Marker;
import org.openrewrite.marker.RecipesThatMadeChanges;
import org.openrewrite.maven.MavenSettings;
import org.openrewrite.maven.tree.MavenResolutionResult;
import org.openrewrite.maven.tree.ResolvedDependency;
import org.openrewrite.maven.tree.ResolvedPom;
import org.openrewrite.maven.tree.Scope;

/**
 * Provides codecs for markers that the compression format has
 * special handling for.
 */
public final class MarkerCodec {
    /**
     * The no-args constructor of MavenResolutionResult, made accessible through reflection.
     */
    private static final Constructor<?> recordConstructor;

    static {
        // Resolved once at class load, so a missing constructor fails here instead of on every
        // read.
        try {
            recordConstructor = MavenResolutionResult.class.getDeclaredConstructor();
            // getDeclaredConstructor also returns non-public constructors; setAccessible lets
            // readMavenResult call it either way.
            recordConstructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError("MavenResolutionResult must have a no-args constructor");
        }
    }

    /**
     * Shared factory that builds every node readJson returns.
     */
    private static final JsonNodeFactory nodeFactory = JsonNodeFactory.instance;

    /**
     * Write a {@link RecipesThatMadeChanges} marker: 16 bytes UUID + structured recipe data.
     * <p>
     * Wire format:
     * <pre>
     *   long UUID high, long UUID low
     *   signedint recipeGroupCount
     *   for each group:
     *     signedint recipeCount
     *     for each recipe: writeString(recipeName)
     * </pre>
     * Recipe descriptions are not preserved; they are recreated empty on read.
     */
    public static void writeMarker(DataWriter out, Marker marker) {
        // The cast throws ClassCastException for any other marker type, so only
        // RecipesThatMadeChanges may be passed here.
        RecipesThatMadeChanges r = (RecipesThatMadeChanges) marker;
        // The UUID is written as two fixed 8-byte longs, high half first, in the order readMarker
        // reassembles them.
        out.writeLong(r.getId().getMostSignificantBits());
        out.writeLong(r.getId().getLeastSignificantBits());

        // Write structured recipes data
        Collection<List<Recipe>> recipes = r.getRecipes();
        // Counts come before their elements so the reader can size its lists; an empty group is
        // written as a bare 0.
        out.writeSignedVarInt(recipes.size());
        for (List<Recipe> recipeGroup : recipes) {
            out.writeSignedVarInt(recipeGroup.size());
            for (Recipe recipe : recipeGroup) {
                // Only the name is stored; everything else about the recipe is rebuilt from it on
                // read.
                out.writeString(recipe.getName());
            }
        }
    }

    /**
     * Read a {@link RecipesThatMadeChanges} marker.
     * <p>
     * When payloadSize == 16, only the UUID is present.
     * When payloadSize > 16, recipe data follows the UUID.
     * Recipe descriptions are recreated empty.
     */
    public static Marker readMarker(ByteReader in, int payloadSize) {
        // Java evaluates constructor arguments left to right, so the first long read becomes the
        // high half, matching the write order.
        UUID id = new UUID(in.readLong(), in.readLong());

        // Exactly 16 bytes means only the two UUID longs are present; any other size, including
        // one under 16, goes on to read a group count.
        if (payloadSize == 16) {
            // UUID only, no recipe data
            return new RecipesThatMadeChanges(id, Collections.emptyList());
        } else {
            // Read recipe data
            int recipesLength = in.readSignedVarInt();
            // A negative count here would make the ArrayList constructor throw
            // IllegalArgumentException.
            Collection<List<Recipe>> recipes = new ArrayList<>(recipesLength);
            for (int i = 0; i < recipesLength; i++) {
                int recipeNamesLength = in.readSignedVarInt();
                List<Recipe> recipeGroup = new ArrayList<>(recipeNamesLength);
                for (int j = 0; j < recipeNamesLength; j++) {
                    String recipeName = in.readString();
                    // Descriptions are not on the wire, so each recipe is built from its name with
                    // an empty second argument.
                    Recipe recipe = Recipe.builder(recipeName, "").build(recipeName);
                    recipeGroup.add(recipe);
                }
                recipes.add(recipeGroup);
            }
            return new RecipesThatMadeChanges(id, recipes);
        }
    }

    /**
     * Write a {@link MavenResolutionResult} marker: POJO framework encoding.
     * <p>
     * Wire format:
     * <ul>
     *   <li>long UUID high, long UUID low</li>
     *   <li>byte hasManagedReference (0 = present, 1 = absent)</li>
     *   <li>[if present] signedint managedReference</li>
     *   <li>byte[] POJO-encoded ResolvedPom (writePojo via PojoWriter)</li>
     *   <li>signedint modulesLength, for each: signedint markerIndex</li>
     *   <li>byte hasParent (0 = present, 1 = absent)</li>
     *   <li>[if present] signedint markerIndex</li>
     *   <li>byte[] POJO-encoded Dependency Map (writeMap via PojoWriter)</li>
     *   <li>byte hasMavenSettings (0 = present, 1 = absent)</li>
     *   <li>[if present] byte[] POJO-encoded MavenSettings (writePojo via PojoWriter)</li>
     *   <li>signedint activeProfilesLength, for each: string</li>
     *   <li>byte[] POJO-encoded Property Map (writeMap via PojoWriter)</li>
     * </ul>
     */
    public static void writeMavenResult(DataWriter out, MavenResolutionResult mrr,
                                        SchemaRegistry schemaMap, MarkerIndex markerTableWriter) {
        out.writeLong(mrr.getId().getMostSignificantBits());
        out.writeLong(mrr.getId().getLeastSignificantBits());

        // Each optional field is preceded by a flag byte where 0 means present and 1 means absent;
        // readMavenResult treats any non-zero flag as absent.
        Integer managedRef = mrr.getManagedReference();
        if (managedRef == null) {
            out.writeByte(1); // absent
        } else {
            out.writeByte(0); // present
            out.writeSignedVarInt(managedRef);
        }

        // One PojoWriter serves the pom, dependencies, settings and properties, all with the same
        // schema registry and marker index.
        PojoWriter pojo = new PojoWriter(schemaMap, markerTableWriter, SingletonHolder.INSTANCE);

        // No presence flag precedes the pom, so readMavenResult reads a POJO record here
        // unconditionally.
        pojo.writePojo(out, mrr.getPom());

        // Modules
        List<MavenResolutionResult> modules = mrr.getModules();
        out.writeSignedVarInt(modules.size());
        for (MavenResolutionResult module : modules) {
            // Modules are stored as marker-table indices, not inline, with -1 for a null entry.
            // The reader drops any index that does not resolve to a MavenResolutionResult, so
            // three modules with one null come back as two.
            out.writeSignedVarInt(module != null ? markerTableWriter.indexOf(module) : -1);
        }

        // Parent
        MavenResolutionResult parent = mrr.getParent();
        if (parent == null) {
            out.writeByte(1); // absent
        } else {
            out.writeByte(0); // present
            // The parent is likewise written as a marker-table index rather than encoded inline.
            out.writeSignedVarInt(markerTableWriter.indexOf(parent));
        }

        // Dependencies and user properties have no presence flag; readMavenResult reads both back
        // as MAP_ORDERED maps.
        pojo.writeMap(out, mrr.getDependencies());

        // MavenSettings
        MavenSettings settings = mrr.getMavenSettings();
        if (settings == null) {
            out.writeByte(1); // absent
        } else {
            out.writeByte(0); // present
            pojo.writePojo(out, settings);
        }

        // Active Profiles
        List<String> activeProfiles = mrr.getActiveProfiles();
        // A plain count followed by strings; an empty list writes only a 0.
        out.writeSignedVarInt(activeProfiles.size());
        for (String profile : activeProfiles) {
            out.writeString(profile);
        }

        // User Properties
        pojo.writeMap(out, mrr.getUserProperties());
    }

    /**
     * Read a {@link MavenResolutionResult} marker via POJO framework decoding.
     * <p>
     * Uses the no-args constructor and POJO-decoded field assignment, bypassing Jackson.
     * The instance is registered before its contents are read.
     */
    @Nullable
    public static Marker readMavenResult(ByteReader in, SchemaRegistry schemas,
                                         @Nullable TypeTableReader typeTable, MarkerTable markerTable, MarkerRegistrar shellRegistrar) {
        // If reflection fails, the method returns null before reading anything, so the stream is
        // still at the start of this marker's payload.
        MavenResolutionResult result;
        try {
            result = (MavenResolutionResult) recordConstructor.newInstance();
        } catch (Exception e) {
            return null;
        }

        // The empty instance is registered before any field is read, so marker-table lookups made
        // while reading its nested content can resolve to this same object.
        shellRegistrar.register(result);

        // PojoReader is given this same stream, so its reads and the direct reads below advance
        // one position and must follow writeMavenResult's field order exactly.
        ReaderContext ctx = new ReaderContext(in, typeTable, markerTable);
        PojoReader pojoReader = new PojoReader(schemas, markerTable, ctx);

        // The UUID is held in a local and applied only at the end, so until then the registered
        // instance has none of its fields set.
        UUID id = new UUID(in.readLong(), in.readLong());

        // Managed reference
        int managedRefFlag = in.readByte();
        Integer managedReference = null;
        if (managedRefFlag == 0) {
            managedReference = in.readSignedVarInt();
        }

        // Pom
        ResolvedPom pom = (ResolvedPom) pojoReader.readPojo(in);

        // Modules
        int modulesLength = in.readSignedVarInt();
        List<MavenResolutionResult> modules = new ArrayList<>(modulesLength);
        for (int i = 0; i < modulesLength; i++) {
            int markerIndex = in.readSignedVarInt();
            // A -1 index or a marker of another type adds nothing, so the list can end up shorter
            // than modulesLength.
            Marker module = markerIndex >= 0 ? markerTable.getMarker(markerIndex) : null;
            if (module instanceof MavenResolutionResult) {
                modules.add((MavenResolutionResult) module);
            }
        }

        // Parent
        MavenResolutionResult parent = null;
        int parentFlag = in.readByte();
        if (parentFlag == 0) {
            int markerIndex = in.readSignedVarInt();
            // A present flag with a -1 index or a non-Maven marker still leaves the parent null.
            Marker parentMarker = markerIndex >= 0 ? markerTable.getMarker(markerIndex) : null;
            if (parentMarker instanceof MavenResolutionResult) {
                parent = (MavenResolutionResult) parentMarker;
            }
        }

        // Dependencies
        Map<Scope, List<ResolvedDependency>> dependencies =
                (Map<Scope, List<ResolvedDependency>>) pojoReader.readMap(in, FieldKind.MAP_ORDERED);

        // MavenSettings
        MavenSettings mavenSettings = null;
        int mavenSettingsFlag = in.readByte();
        if (mavenSettingsFlag == 0) {
            // Read only when the flag byte is 0, mirroring the optional write.
            mavenSettings = (MavenSettings) pojoReader.readPojo(in);
        }

        // Active Profiles
        int activeProfilesLength = in.readSignedVarInt();
        List<String> activeProfiles = new ArrayList<>(activeProfilesLength);
        for (int i = 0; i < activeProfilesLength; i++) {
            activeProfiles.add(in.readString());
        }

        // User Properties
        Map<String, String> userProperties = (Map<String, String>) pojoReader.readMap(in, FieldKind.MAP_ORDERED);

        // unsafeSet applies id, pom, modules, parent and dependencies together. The managed
        // reference is applied only when its flag said present; otherwise the constructor's value
        // is kept.
        result.unsafeSet(id, pom, modules, parent, dependencies);
        if (managedReference != null) {
            result.unsafeSetManagedReference(managedReference);
        }
        // These three fields are set by reflection. A null settings value is skipped, so an absent
        // settings block leaves the field as the no-args constructor left it.
        setPrivateField(result, "mavenSettings", mavenSettings);
        setPrivateField(result, "activeProfiles", activeProfiles);
        setPrivateField(result, "userProperties", userProperties);

        return result;
    }

    /**
     * Looks the field up with FieldCodec.findField and assigns it. Null values are skipped without
     * any lookup, and if the field cannot be found or set, the exception is swallowed and the
     * object is left unchanged.
     */
    private static void setPrivateField(Object obj, String fieldName, @Nullable Object value) {
        if (value == null) {
            return;
        }
        try {
            Field f = FieldCodec.findField(obj.getClass(), fieldName);
            f.setAccessible(true);
            f.set(obj, value);
        } catch (Exception e) {
            // Reflection failures are ignored
        }
    }

    // ---- JSON codec ----

    /**
     * Tags for JSON node types in the binary encoding.
     */
    private static final int JSON_NULL = 0;
    /**
     * The numbers are part of the wire format; writeJson and readJson must agree on each, and
     * renumbering breaks reading bytes written earlier.
     */
    private static final int JSON_OBJECT = 1;
    private static final int JSON_ARRAY = 2;
    private static final int JSON_TEXT = 3;
    private static final int JSON_INT = 4;
    private static final int JSON_LONG = 5;
    private static final int JSON_DOUBLE = 6;
    private static final int JSON_BOOLEAN = 7;
    /**
     * Distinct from JSON_NULL: this tag is a JSON literal null node, whereas JSON_NULL is a Java
     * null reference.
     */
    private static final int JSON_NULL_NODE = 8;
    private static final int JSON_BINARY = 9;
    private static final int JSON_FLOAT = 10;
    private static final int JSON_SHORT = 11;
    private static final int JSON_BIG_INTEGER = 12;
    private static final int JSON_BIG_DECIMAL = 13;
    private static final int JSON_MISSING = 14;

    /**
     * Serialize a Jackson {@link JsonNode} tree to the binary format
     * using a recursive tagged node encoding.
     */
    public static void writeJson(DataWriter out, JsonNode node) {
        // A Java null and a MissingNode get different tags, so readJson returns null and
        // MissingNode respectively.
        if (node == null || node.isMissingNode()) {
            out.writeByte(node == null ? JSON_NULL : JSON_MISSING);
            return;
        }
        if (node.isObject()) {
            out.writeByte(JSON_OBJECT);
            // The field count is written before the name/value pairs, and each value recurses, so
            // nesting depth is bounded by the call stack.
            out.writeSignedVarInt(node.size());
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> entry = fields.next();
                out.writeString(entry.getKey());
                writeJson(out, entry.getValue());
            }
        } else if (node.isArray()) {
            out.writeByte(JSON_ARRAY);
            out.writeSignedVarInt(node.size());
            for (JsonNode element : node) {
                writeJson(out, element);
            }
        } else if (node.isTextual()) {
            out.writeByte(JSON_TEXT);
            out.writeString(node.textValue());
        } else if (node.isInt()) {
            out.writeByte(JSON_INT);
            out.writeSignedVarInt(node.intValue());
        } else if (node.isLong()) {
            out.writeByte(JSON_LONG);
            // Longs take a fixed 8 bytes, while ints use the variable-length encoding.
            out.writeLong(node.longValue());
        } else if (node.isDouble()) {
            out.writeByte(JSON_DOUBLE);
            // Raw bits keep NaN payloads and -0.0 exact; readJson reverses this with
            // longBitsToDouble.
            out.writeLong(Double.doubleToRawLongBits(node.doubleValue()));
        } else if (node.isBoolean()) {
            out.writeByte(JSON_BOOLEAN);
            out.writeByte(node.booleanValue() ? 1 : 0);
        } else if (node.isNull()) {
            out.writeByte(JSON_NULL_NODE);
        } else if (node.isBinary()) {
            out.writeByte(JSON_BINARY);
            // If binaryValue throws, a zero length still follows the tag, so the reader gets an
            // empty binary node and the stream stays aligned.
            try {
                byte[] bytes = node.binaryValue();
                out.writeSignedVarInt(bytes.length);
                out.writeBytes(bytes);
            } catch (Exception e) {
                out.writeSignedVarInt(0);
            }
        } else if (node.isFloat()) {
            out.writeByte(JSON_FLOAT);
            // Floats go out as their raw 4-byte bit pattern, read back with intBitsToFloat.
            out.writeInt(Float.floatToRawIntBits(node.floatValue()));
        } else if (node.isShort()) {
            out.writeByte(JSON_SHORT);
            // The short is widened into a varint; readJson narrows it again with a cast.
            out.writeSignedVarInt(node.shortValue());
        } else if (node.isBigInteger()) {
            out.writeByte(JSON_BIG_INTEGER);
            // Stored as decimal text, e.g. 12345678901234567890 becomes that 20-character string
            // and is parsed back by new BigInteger.
            out.writeString(node.bigIntegerValue().toString());
        } else if (node.isBigDecimal()) {
            out.writeByte(JSON_BIG_DECIMAL);
            // toPlainString avoids exponent notation, e.g. 1E+3 is written as 1000. The value read
            // back has scale 0 instead of -3, so it is equal in value but not by equals().
            out.writeString(node.decimalValue().toPlainString());
        } else {
            // Fallback: treat as null
            out.writeByte(JSON_NULL);
        }
    }

    /**
     * Deserialize a binary-encoded JSON tree to a Jackson {@link JsonNode}.
     * Returns null for the JSON_NULL tag and for unknown tags.
     */
    public static JsonNode readJson(ByteReader in) {
        // Reads one tag, then recurses for containers, consuming exactly what writeJson wrote for
        // that node.
        int tag = in.readByte();
        switch (tag) {
            case JSON_NULL:
                // At top level the caller gets Java null. Inside an object or array, Jackson's set
                // and add turn a null child into a NullNode.
                return null;
            case JSON_OBJECT: {
                int length = in.readSignedVarInt();
                ObjectNode node = nodeFactory.objectNode();
                for (int i = 0; i < length; i++) {
                    String fieldName = in.readString();
                    JsonNode value = readJson(in);
                    node.set(fieldName, value);
                }
                return node;
            }
            case JSON_ARRAY: {
                int length = in.readSignedVarInt();
                // The length is only an initial capacity; the node grows from the recursive reads.
                ArrayNode node = nodeFactory.arrayNode(length);
                for (int i = 0; i < length; i++) {
                    node.add(readJson(in));
                }
                return node;
            }
            case JSON_TEXT:
                return nodeFactory.textNode(in.readString());
            case JSON_INT:
                return nodeFactory.numberNode(in.readSignedVarInt());
            case JSON_LONG:
                return nodeFactory.numberNode(in.readLong());
            case JSON_DOUBLE:
                return nodeFactory.numberNode(Double.longBitsToDouble(in.readLong()));
            case JSON_BOOLEAN:
                return nodeFactory.booleanNode(in.readByte() != 0);
            case JSON_NULL_NODE:
                return nodeFactory.nullNode();
            case JSON_BINARY: {
                int len = in.readSignedVarInt();
                byte[] bytes = in.readBytes(len);
                return nodeFactory.binaryNode(bytes);
            }
            case JSON_FLOAT:
                return nodeFactory.numberNode(Float.intBitsToFloat(in.readInt()));
            case JSON_SHORT:
                // The cast undoes the widening done on write.
                return nodeFactory.numberNode((short) in.readSignedVarInt());
            case JSON_BIG_INTEGER:
                return nodeFactory.numberNode(new BigInteger(in.readString()));
            case JSON_BIG_DECIMAL:
                // Parsing the plain string gives a non-negative scale for whole numbers.
                return nodeFactory.numberNode(new BigDecimal(in.readString()));
            case JSON_MISSING:
                // Returns Jackson's shared MissingNode instance.
                return MissingNode.getInstance();
            default:
                // Unknown tag
                return null;
        }
    }
}
