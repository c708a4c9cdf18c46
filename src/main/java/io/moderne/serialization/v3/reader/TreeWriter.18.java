package io.moderne.serialization.v3.reader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.StringTableWriter;
import io.moderne.serialization.v3.TypeTableWriter;
import org.openrewrite.Tree;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.TextComment;
import org.openrewrite.marker.Marker;
import org.openrewrite.marker.Markers;
import org.openrewrite.xml.tree.Xml;
import org.openrewrite.yaml.tree.Yaml;

/*
 * Writes syntax trees to a data stream: XML and YAML nodes, plus the shared helpers
 * for spaces, markers, padded elements and containers.
 */
public final class TreeWriter {
    private final DataWriter out;
    private final TypeTableWriter typeTable;
    private final MarkerIndex pool;
    private StringTableWriter dictionary;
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
     * Field order is the wire format: two id longs (most significant first), path, prefix,
     * markers, charset, BOM flag, optional checksum, optional file attributes, prolog, root, EOF.
     * A reader must consume them in this exact order.
     */
    private void writeXmlDocument(org.openrewrite.xml.tree.Xml.Document node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        // A null source path is passed to writeString as null rather than an empty string.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getCharsetName());
        out.writeBoolean(node.isCharsetBomMarked());
        // The checksum bytes are length-prefixed, so a 32-byte digest writes the int 32 followed
        // by 32 bytes.
        if (out.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] sumBytes = node.getChecksum().getValue();
            out.writeInt(sumBytes.length);
            out.writeBytes(sumBytes);
        }
        if (out.writePresence(node.getFileAttributes())) {
            // Times are written as their toString text, and each one may be null on its own.
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            out.writeBoolean(node.getFileAttributes().isReadable());
            out.writeBoolean(node.getFileAttributes().isWritable());
            out.writeBoolean(node.getFileAttributes().isExecutable());
            // The size is written as a full long, so files over 2 GB keep their exact size.
            out.writeLong(node.getFileAttributes().getSize());
        }
        writeTree(node.getProlog());
        writeTree(node.getRoot());
        writeString(node.getEof());
    }

    private void writeXmlElement(org.openrewrite.xml.tree.Xml.Element node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getSubset());
        writeString(node.getBeforeTagDelimiterPrefix());
    }

    private void writeXmlIdent(org.openrewrite.xml.tree.Xml.Ident node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
    }

    private void writeXmlJspComment(org.openrewrite.xml.tree.Xml.JspComment node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getContent());
    }

    private void writeXmlJspDeclaration(org.openrewrite.xml.tree.Xml.JspDeclaration node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getContent());
    }

    private void writeXmlJspDirective(org.openrewrite.xml.tree.Xml.JspDirective node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getBeforeTypePrefix());
        writeString(node.getType());
        writeTreeList(node.getAttributes());
        writeString(node.getBeforeDirectiveEndPrefix());
    }

    private void writeXmlJspExpression(org.openrewrite.xml.tree.Xml.JspExpression node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getContent());
    }

    private void writeXmlJspScriptlet(org.openrewrite.xml.tree.Xml.JspScriptlet node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getContent());
    }

    private void writeXmlProcessingInstruction(org.openrewrite.xml.tree.Xml.ProcessingInstruction node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTree(node.getProcessingInstructions());
        writeString(node.getBeforeTagDelimiterPrefix());
    }

    private void writeXmlProlog(org.openrewrite.xml.tree.Xml.Prolog node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        // The XML declaration is optional and carries its own presence flag. The misc and JSP
        // directive lists use the plain list writer, so null is written as empty.
        if (out.writePresence(node.getXmlDecl())) {
            writeTree(node.getXmlDecl());
        }
        writeTreeList(node.getMisc());
        writeTreeList(node.getJspDirectives());
    }

    private void writeXmlTagClosing(org.openrewrite.xml.tree.Xml.Tag.Closing node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeString(node.getBeforeTagDelimiterPrefix());
    }

    private void writeXmlTag(org.openrewrite.xml.tree.Xml.Tag node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getAttributes());
        // Tag content uses a presence flag, keeping an empty content list (for example an open and
        // close pair) distinct from null content (a self-closing tag).
        writeNullableTreeList(node.getContent());
        if (out.writePresence(node.getClosing())) {
            writeTree(node.getClosing());
        }
        writeString(node.getBeforeTagDelimiterPrefix());
    }

    private void writeXmlDecl(org.openrewrite.xml.tree.Xml.XmlDecl node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefixUnsafe());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getAttributes());
        writeString(node.getBeforeTagDelimiterPrefix());
    }

    private void writeYamlAlias(org.openrewrite.yaml.tree.Yaml.Alias node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getAnchor());
    }

    /**
     * The postfix comes before the markers here, unlike the other YAML nodes, where markers
     * directly follow the prefix.
     */
    private void writeYamlAnchor(org.openrewrite.yaml.tree.Yaml.Anchor node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeString(node.getPostfix());
        writeMarkers(node.getMarkers());
        writeString(node.getKey());
    }

    private void writeYamlDirective(org.openrewrite.yaml.tree.Yaml.Directive node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getValue());
        writeString(node.getSuffix());
    }

    private void writeYamlDocumentEnd(org.openrewrite.yaml.tree.Yaml.Document.End node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        out.writeBoolean(node.isExplicit());
    }

    private void writeYamlDocument(org.openrewrite.yaml.tree.Yaml.Document node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableTreeList(node.getDirectives());
        out.writeBoolean(node.isExplicit());
        writeTree(node.getBlock());
        writeTree(node.getEnd());
    }

    /**
     * This order differs from the XML document: markers come before the source path, and file
     * attributes come before the charset and checksum. The two formats must not be read with a
     * shared routine.
     */
    private void writeYamlDocuments(org.openrewrite.yaml.tree.Yaml.Documents node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        if (out.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            out.writeBoolean(node.getFileAttributes().isReadable());
            out.writeBoolean(node.getFileAttributes().isWritable());
            out.writeBoolean(node.getFileAttributes().isExecutable());
            out.writeLong(node.getFileAttributes().getSize());
        }
        writeString(node.getCharsetName());
        out.writeBoolean(node.isCharsetBomMarked());
        if (out.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] sumBytes = node.getChecksum().getValue();
            out.writeInt(sumBytes.length);
            out.writeBytes(sumBytes);
        }
        writeString(node.getSuffix());
        writeTreeList(node.getDocuments());
    }

    private void writeYamlMappingEntry(org.openrewrite.yaml.tree.Yaml.Mapping.Entry node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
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
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getOpeningBracePrefix());
        writeTreeList(node.getEntries());
        writeString(node.getClosingBracePrefix());
        if (out.writePresence(node.getAnchor())) {
            writeTree(node.getAnchor());
        }
        if (out.writePresence(node.getTag())) {
            writeTree(node.getTag());
        }
    }

    private void writeYamlScalar(org.openrewrite.yaml.tree.Yaml.Scalar node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The style is written as an enum ordinal, so reordering the style constants changes how
        // stored scalars decode. The same holds for the tag kind.
        out.writeInt(node.getStyle().ordinal());
        if (out.writePresence(node.getAnchor())) {
            writeTree(node.getAnchor());
        }
        if (out.writePresence(node.getTag())) {
            writeTree(node.getTag());
        }
        writeString(node.getValue());
    }

    private void writeYamlSequenceEntry(org.openrewrite.yaml.tree.Yaml.Sequence.Entry node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getBlock());
        // The dash flag follows the block, and the trailing comma prefix comes last.
        out.writeBoolean(node.isDash());
        writeString(node.getTrailingCommaPrefix());
    }

    /**
     * As with mappings, no node prefix is written; the bracket prefixes bound the entries.
     */
    private void writeYamlSequence(org.openrewrite.yaml.tree.Yaml.Sequence node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getOpeningBracketPrefix());
        writeTreeList(node.getEntries());
        writeString(node.getClosingBracketPrefix());
        if (out.writePresence(node.getAnchor())) {
            writeTree(node.getAnchor());
        }
        if (out.writePresence(node.getTag())) {
            writeTree(node.getTag());
        }
    }

    private void writeYamlTag(org.openrewrite.yaml.tree.Yaml.Tag node) {
        out.writeLong(node.getId().getMostSignificantBits());
        out.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeString(node.getSuffix());
        out.writeInt(node.getKind().ordinal());
    }

    /**
     * Writes a space as tag 0 when it is its class's own EMPTY instance, otherwise tag 1, the
     * whitespace string, a comment count and each comment. Any class is accepted; the needed
     * accessors are found by reflection and cached per class.
     */
    private void writeSpace(Object space) {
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
                out.writeTag(0); // empty space
                return;
            }

            out.writeTag(1); // non-empty space

            // Unlike the EMPTY lookup, a missing getWhitespace or getComments is not tolerated:
            // the exception escapes computeIfAbsent, nothing is cached, and the outer catch wraps
            // it.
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
                    throw new RuntimeException(e);
                }
            });

            String whitespace = (String) getWhitespaceMethod.invoke(space);
            writeString(whitespace);

            List<?> comments = (List<?>) getCommentsMethod.invoke(space);
            // A null comment list and an empty one are both written as count 0, so a reader cannot
            // tell them apart.
            if (comments == null || comments.isEmpty()) {
                out.writeInt(0);
            } else {
                out.writeInt(comments.size());

                // Each comment starts with a tag from 0 to 7 naming its kind, and the fields after
                // it must be read back in exactly this order. TextComment and Tree are checked
                // before the class-name matches, so a subclass of either never reaches them.
                for (Object comment : comments) {
                    if (comment instanceof TextComment) {
                        out.writeTag(0); // OpenRewrite/Java TextComment marker
                        TextComment textComment = (TextComment) comment;
                        out.writeBoolean(textComment.isMultiline());
                        writeString(textComment.getText());
                        writeString(textComment.getSuffix());
                        // Write markers
                        Markers markers = textComment.getMarkers();
                        writeMarkers(markers);
                    } else if (comment instanceof Tree) {
                        out.writeTag(1); // comment that is itself a tree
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
                                out.writeTag(2); // PyComment marker
                                writeString((String) commentClass.getMethod("getText").invoke(comment));
                                writeString((String) commentClass.getMethod("getSuffix").invoke(comment));
                                out.writeBoolean((Boolean) commentClass.getMethod("isAlignedToIndent").invoke(comment));
                                writeMarkers((Markers) commentClass.getMethod("getMarkers").invoke(comment));
                            } else if (className.equals("org.openrewrite.docker.tree.Comment")) {
                                out.writeTag(3); // Docker Comment marker
                                writeString((String) commentClass.getMethod("getText").invoke(comment));
                                writeString((String) commentClass.getMethod("getPrefix").invoke(comment));
                                writeMarkers((Markers) commentClass.getMethod("getMarkers").invoke(comment));
                            } else if (className.equals("org.openrewrite.hcl.tree.Comment")) {
                                out.writeTag(4); // HCL Comment marker
                                Object style = commentClass.getMethod("getStyle").invoke(comment);
                                // The HCL style goes through writeTag rather than writeInt, so its
                                // ordinal must fit in whatever range writeTag accepts. Reordering
                                // that enum changes what the tag means.
                                out.writeTag(((Enum<?>) style).ordinal());
                                writeString((String) commentClass.getMethod("getText").invoke(comment));
                                writeString((String) commentClass.getMethod("getSuffix").invoke(comment));
                                writeMarkers((Markers) commentClass.getMethod("getMarkers").invoke(comment));
                            } else if (className.equals("org.openrewrite.json.tree.Comment")) {
                                out.writeTag(5); // JSON Comment marker
                                out.writeBoolean((Boolean) commentClass.getMethod("isMultiline").invoke(comment));
                                writeString((String) commentClass.getMethod("getText").invoke(comment));
                                writeString((String) commentClass.getMethod("getSuffix").invoke(comment));
                                writeMarkers((Markers) commentClass.getMethod("getMarkers").invoke(comment));
                            } else if (className.equals("org.openrewrite.toml.tree.Comment")) {
                                out.writeTag(6); // TOML Comment marker
                                writeString((String) commentClass.getMethod("getText").invoke(comment));
                                writeString((String) commentClass.getMethod("getSuffix").invoke(comment));
                                writeMarkers((Markers) commentClass.getMethod("getMarkers").invoke(comment));
                            } else if (className.equals("org.openrewrite.protobuf.tree.Comment")) {
                                out.writeTag(7); // Protobuf Comment marker
                                out.writeBoolean((Boolean) commentClass.getMethod("isMultiline").invoke(comment));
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
        if (out.writePresence(space)) {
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
        out.writeLong(id.getMostSignificantBits());
        out.writeLong(id.getLeastSignificantBits());

        List<Marker> markerList = markers.getMarkers();
        out.writeInt(markerList.size());
        for (Marker marker : markerList) {
            int markerIdx = pool.indexOf(marker);
            out.writeInt(markerIdx);
        }
    }

    /**
     * Tags here: 0 tree, 1 boolean, 2 enum, 4 space-like, 3 anything else as its toString text.
     * Enums carry their class name plus ordinal, so reordering constants changes decoding. The
     * space check must come before the toString fallback, or spaces would lose their structure.
     */
    private void writeObject(Object elem) {
        if (elem instanceof Tree) {
            out.writeTag(0);
            writeTree((Tree) elem);
        } else if (elem instanceof Boolean) {
            out.writeTag(1);
            out.writeBoolean((Boolean) elem);
        } else if (elem instanceof Enum<?>) {
            out.writeTag(2);
            writeString(elem.getClass().getName());
            out.writeInt(((Enum<?>) elem).ordinal());
        } else {
            // Space-like objects of any class are recognised by their getWhitespace method.
            if (hasWhitespace(elem)) {
                out.writeTag(4);
                writeString(elem.getClass().getName());
                writeSpace(elem);
            } else {
                out.writeTag(3);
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
        if (out.writePresence(rp)) {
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
            out.writeInt(0);
            return;
        }
        out.writeInt(list.size());
        for (Object item : list) {
            int sizePos = out.mark();
            int before = out.position();
            writeRightPadded(item);
            // The length covers only the item's own bytes, measured from the position after the
            // reserved slot.
            out.patchInt(sizePos, out.position() - before);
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
        if (out.writePresence(lp)) {
            writeLeftPadded(lp);
        }
    }

    private void writeLeftPaddedList(List<?> list) {
        if (list == null) {
            out.writeInt(0);
            return;
        }
        out.writeInt(list.size());
        for (Object item : list) {
            int sizePos = out.mark();
            int before = out.position();
            writeLeftPadded(item);
            out.patchInt(sizePos, out.position() - before);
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
        if (out.writePresence(container)) {
            writeContainer(container);
        }
    }

    /**
     * Every item is cast to Tree, so a non-tree element fails with ClassCastException. Each item
     * gets a patched byte-length slot, as in the right-padded list.
     */
    private void writeTreeList(List<?> list) {
        if (list == null) {
            out.writeInt(0);
            return;
        }
        out.writeInt(list.size());
        for (Object item : list) {
            int sizePos = out.mark();
            int before = out.position();
            writeTree((Tree) item);
            out.patchInt(sizePos, out.position() - before);
        }
    }

    /**
     * The presence flag is what separates a null list from an empty one. The plain list writer
     * writes 0 for both.
     */
    private void writeNullableTreeList(List<?> list) {
        if (out.writePresence(list)) {
            writeTreeList(list);
        }
    }

    /**
     * Strings carry no per-item length slot, and null is written as count 0 with no presence flag.
     */
    private void writeStringList(List<String> list) {
        if (list == null) {
            out.writeInt(0);
            return;
        }
        out.writeInt(list.size());
        for (String s : list) {
            writeString(s);
        }
    }

}
