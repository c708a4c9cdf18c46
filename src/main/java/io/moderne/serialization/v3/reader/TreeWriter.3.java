package io.moderne.serialization.v3.reader;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.StringTableWriter;
import io.moderne.serialization.v3.TypeTableWriter;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.Javadoc;

/**
 * Writes a Java tree node by node into a DataWriter. Each method emits fields in a fixed order
 * that a matching reader must mirror, so any change to order or presence handling changes the
 * format.
 */
public final class TreeWriter {
    private final DataWriter output;
    private final TypeTableWriter typeTable;
    private final MarkerIndex pool;
    private StringTableWriter dictBuilder;
    /**
     * Static caches shared by all instances, keyed by node class. ConcurrentHashMap allows writers
     * on many threads to fill them at once.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    private static final Map<Class<?>, Method> accessorCache = new ConcurrentHashMap<>();

    private static final Map<Class<?>, Method> containerMethodCache = new ConcurrentHashMap<>();

    private static final Map<Class<?>, Method> containerPaddingCache = new ConcurrentHashMap<>();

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
        // this slot is always written as absent
        output.writePresence(null);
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

}
