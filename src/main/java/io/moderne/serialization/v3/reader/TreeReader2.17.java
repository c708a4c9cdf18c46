/*
 * Rebuilds COBOL syntax-tree nodes from a binary stream held in a ByteReader, with one private
 * reader per node type. Each reader takes the byte length of its record and notes where the record
 * starts. It then reads the prefix Space and the Markers, followed by the node's own fields in a
 * fixed order. Nested nodes come from readTree and lists from readTreeList or
 * readNullableTreeList. A one-bit presence flag comes before each optional child. Finally the
 * reader seeks to start plus size and passes the values to the node's constructor.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Identifier;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.cobol.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Unchecked warnings come from passing the raw List values returned by the list readers straight
 * into the typed constructor parameters of the COBOL node classes.
 */
@SuppressWarnings({"DataFlowIssue", "unchecked"})
public final class TreeReader2 {
    // Cursor shared by every reader method. Each method reads from the current position and leaves
    // the cursor at the end of its record, so nested reads must never be run out of order.
    private ByteReader input;

    // Static, so one map is shared by every TreeReader2 instance and thread, keyed by Class;
    // ConcurrentHashMap allows concurrent lookups and inserts without external locking.
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    // Static like instanceCache, so Method entries stored here are visible to all instances.
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();
    private boolean zeroCopy;

    // Both children are optional, so a Subscript record can carry neither, one or both. For
    // example, flags false then true decode to a null value and a Word.
    private Cobol.Subscript readSubscript(int size) {
        // Must be captured before any field is read, because the final seek is computed from it.
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol value = input.readFlag() ? (Cobol) readTree() : null;
        Cobol.Word word = input.readFlag() ? (Cobol.Word) readTree() : null;
        // Seeks to the record's declared end regardless of how many bytes the field reads
        // consumed. For example, start 100 and size 40 put the cursor at 140 for the next record,
        // even if the fields used only 36 bytes.
        input.setPosition(dataPositionStart + size);
        return new Cobol.Subscript(prefix, markers, value, word);
    }

    // operationName and operand1 have no flag and are always present. The three optional parts
    // follow in the order from, giving, end, each preceded by its own flag.
    private Cobol.Subtract readSubtract(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // A ClassCastException is thrown here if the decoded node is not a Word, so the writer's
        // field order must match this one exactly.
        Cobol.Word operationName = (Cobol.Word) readTree();
        Cobol operand1 = (Cobol) readTree();
        Cobol.StatementPhrase from = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        Cobol.StatementPhrase giving = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        Cobol.Word end = input.readFlag() ? (Cobol.Word) readTree() : null;
        input.setPosition(dataPositionStart + size);
        return new Cobol.Subtract(prefix, markers, operationName, operand1, from, giving, end);
    }

    // All four children are required, so no flags appear in this record. They are read strictly as
    // corr, subtrahend, from, minuend.
    private Cobol.SubtractCorrespondingStatement readSubtractCorrespondingStatement(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word corr = (Cobol.Word) readTree();
        Cobol.QualifiedDataName subtrahend = (Cobol.QualifiedDataName) readTree();
        Cobol.Word from = (Cobol.Word) readTree();
        Cobol.SubtractMinuendCorresponding minuend = (Cobol.SubtractMinuendCorresponding) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.SubtractCorrespondingStatement(prefix, markers, corr, subtrahend, from, minuend);
    }

    // Two lists surround three single nodes. Swapping either list read with a readTree call would
    // misalign every later field in the record.
    private Cobol.SubtractFromGivingStatement readSubtractFromGivingStatement(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List subtrahends = readTreeList();
        Cobol.Word from = (Cobol.Word) readTree();
        // The minuend is cast to the Name interface rather than to a concrete Cobol class, so any
        // node implementing Name is accepted.
        Name minuend = (Name) readTree();
        Cobol.Word giving = (Cobol.Word) readTree();
        List givings = readTreeList();
        input.setPosition(dataPositionStart + size);
        return new Cobol.SubtractFromGivingStatement(prefix, markers, subtrahends, from, minuend, giving, givings);
    }

    // The layout is a list, one required Word, then a second list. It has no optional fields.
    private Cobol.SubtractFromStatement readSubtractFromStatement(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List subtrahends = readTreeList();
        Cobol.Word minuend = (Cobol.Word) readTree();
        List minuends = readTreeList();
        input.setPosition(dataPositionStart + size);
        return new Cobol.SubtractFromStatement(prefix, markers, subtrahends, minuend, minuends);
    }

    // Only the trailing rounded word is optional; the qualified data name is always present.
    private Cobol.SubtractMinuendCorresponding readSubtractMinuendCorresponding(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.QualifiedDataName qualifiedDataName = (Cobol.QualifiedDataName) readTree();
        Cobol.Word rounded = input.readFlag() ? (Cobol.Word) readTree() : null;
        input.setPosition(dataPositionStart + size);
        return new Cobol.SubtractMinuendCorresponding(prefix, markers, qualifiedDataName, rounded);
    }

    // The optional intLit flag sits between the two lists. When it is false, the second list
    // starts immediately after the flag.
    private Cobol.SymbolicCharacter readSymbolicCharacter(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List name = readTreeList();
        Cobol.Word intLit = input.readFlag() ? (Cobol.Word) readTree() : null;
        List in = readTreeList();
        input.setPosition(dataPositionStart + size);
        return new Cobol.SymbolicCharacter(prefix, markers, name, intLit, in);
    }

    // The two lists come first, then two optional nodes. The programName node is cast to
    // Identifier, not to a Cobol subtype.
    private Cobol.SymbolicCharactersClause readSymbolicCharactersClause(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List symbolicChars = readTreeList();
        List alphabetName = readTreeList();
        Cobol.Word is = input.readFlag() ? (Cobol.Word) readTree() : null;
        Identifier programName = input.readFlag() ? (Identifier) readTree() : null;
        input.setPosition(dataPositionStart + size);
        return new Cobol.SymbolicCharactersClause(prefix, markers, symbolicChars, alphabetName, is, programName);
    }

    // Same layout as the queue, source, sub-queue and terminal clause readers below: a name list
    // followed by one required Word. Only the constructed node type differs.
    private Cobol.SymbolicDestinationClause readSymbolicDestinationClause(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List name = readTreeList();
        Cobol.Word is = (Cobol.Word) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.SymbolicDestinationClause(prefix, markers, name, is);
    }

    // Identical byte layout to readSymbolicDestinationClause; the record's type is decided before
    // this method is chosen, not by its contents.
    private Cobol.SymbolicQueueClause readSymbolicQueueClause(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List name = readTreeList();
        Cobol.Word is = (Cobol.Word) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.SymbolicQueueClause(prefix, markers, name, is);
    }

    private Cobol.SymbolicSourceClause readSymbolicSourceClause(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List name = readTreeList();
        Cobol.Word is = (Cobol.Word) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.SymbolicSourceClause(prefix, markers, name, is);
    }

    private Cobol.SymbolicSubQueueClause readSymbolicSubQueueClause(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List name = readTreeList();
        Cobol.Word is = (Cobol.Word) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.SymbolicSubQueueClause(prefix, markers, name, is);
    }

    // The last of the five name-list-plus-Word readers. A change to this layout belongs in all
    // five if the writer changes them together.
    private Cobol.SymbolicTerminalClause readSymbolicTerminalClause(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List name = readTreeList();
        Cobol.Word is = (Cobol.Word) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.SymbolicTerminalClause(prefix, markers, name, is);
    }

    // The subscript list comes between the required name and the optional reference modifier. An
    // empty list still occupies its encoding before the modifier's flag.
    private Cobol.TableCall readTableCall(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.QualifiedDataName calledName = (Cobol.QualifiedDataName) readTree();
        List subscripts = readTreeList();
        Cobol.ReferenceModifier referenceModifier = input.readFlag() ? (Cobol.ReferenceModifier) readTree() : null;
        input.setPosition(dataPositionStart + size);
        return new Cobol.TableCall(prefix, markers, calledName, subscripts, referenceModifier);
    }

    // Two required children with no flags: the verb word, then the qualified data name.
    private Cobol.Terminate readTerminate(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        Cobol.QualifiedDataName qualifiedDataName = (Cobol.QualifiedDataName) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.Terminate(prefix, markers, word, qualifiedDataName);
    }

    // The word list is read before the single required clause Word.
    private Cobol.TextLengthClause readTextLengthClause(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Cobol.Word clause = (Cobol.Word) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.TextLengthClause(prefix, markers, words, clause);
    }

    // Three required phrases come first, then five optional ones. Each flag is read right before
    // its own node, so flags and child data alternate in the stream rather than being grouped.
    private Cobol.UnString readUnString(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word name = (Cobol.Word) readTree();
        Cobol.UnstringSendingPhrase sending = (Cobol.UnstringSendingPhrase) readTree();
        Cobol.UnstringIntoPhrase into = (Cobol.UnstringIntoPhrase) readTree();
        Cobol.UnstringWithPointerPhrase pointer = input.readFlag() ? (Cobol.UnstringWithPointerPhrase) readTree() : null;
        Cobol.UnstringTallyingPhrase tallying = input.readFlag() ? (Cobol.UnstringTallyingPhrase) readTree() : null;
        // The overflow and not-overflow phrases are independent. Either may be present without the
        // other, and each has its own flag.
        Cobol.StatementPhrase onOverflow = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        Cobol.StatementPhrase notOnOverflow = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        Cobol.Word end = input.readFlag() ? (Cobol.Word) readTree() : null;
        input.setPosition(dataPositionStart + size);
        return new Cobol.UnString(prefix, markers, name, sending, into, pointer, tallying, onOverflow, notOnOverflow, end);
    }

    // Same layout as readUnstringDelimiterIn: a word list, then a required Identifier.
    private Cobol.UnstringCountIn readUnstringCountIn(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Identifier identifier = (Identifier) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.UnstringCountIn(prefix, markers, words, identifier);
    }

    // Same layout as readUnstringOrAllPhrase: the all list followed by a required node cast to
    // Name.
    private Cobol.UnstringDelimitedByPhrase readUnstringDelimitedByPhrase(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List all = readTreeList();
        Name name = (Name) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.UnstringDelimitedByPhrase(prefix, markers, all, name);
    }

    private Cobol.UnstringDelimiterIn readUnstringDelimiterIn(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Identifier identifier = (Identifier) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.UnstringDelimiterIn(prefix, markers, words, identifier);
    }

    // The target identifier is required, then two optional sub-clauses read as delimiterIn before
    // countIn.
    private Cobol.UnstringInto readUnstringInto(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Identifier identifier = (Identifier) readTree();
        Cobol.UnstringDelimiterIn delimiterIn = input.readFlag() ? (Cobol.UnstringDelimiterIn) readTree() : null;
        Cobol.UnstringCountIn countIn = input.readFlag() ? (Cobol.UnstringCountIn) readTree() : null;
        input.setPosition(dataPositionStart + size);
        return new Cobol.UnstringInto(prefix, markers, identifier, delimiterIn, countIn);
    }

    // One required Word, then the list of into targets.
    private Cobol.UnstringIntoPhrase readUnstringIntoPhrase(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        List intos = readTreeList();
        input.setPosition(dataPositionStart + size);
        return new Cobol.UnstringIntoPhrase(prefix, markers, word, intos);
    }

    // Layout matches readUnstringDelimitedByPhrase. Only the constructed node type tells the two
    // apart.
    private Cobol.UnstringOrAllPhrase readUnstringOrAllPhrase(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List all = readTreeList();
        Name name = (Name) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.UnstringOrAllPhrase(prefix, markers, all, name);
    }

    private Cobol.UnstringSendingPhrase readUnstringSendingPhrase(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Identifier identifier = (Identifier) readTree();
        Cobol.UnstringDelimitedByPhrase delimitedBy = input.readFlag() ? (Cobol.UnstringDelimitedByPhrase) readTree() : null;
        // Unlike most list fields here, orAll is read with readNullableTreeList. Its encoding must
        // match that method rather than readTreeList, or the record is misread before the seek
        // corrects the cursor.
        List orAll = readNullableTreeList();
        input.setPosition(dataPositionStart + size);
        return new Cobol.UnstringSendingPhrase(prefix, markers, identifier, delimitedBy, orAll);
    }

    // Same layout as readUnstringWithPointerPhrase: a word list, then a QualifiedDataName.
    private Cobol.UnstringTallyingPhrase readUnstringTallyingPhrase(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Cobol.QualifiedDataName identifier = (Cobol.QualifiedDataName) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.UnstringTallyingPhrase(prefix, markers, words, identifier);
    }

    private Cobol.UnstringWithPointerPhrase readUnstringWithPointerPhrase(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Cobol.QualifiedDataName identifier = (Cobol.QualifiedDataName) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.UnstringWithPointerPhrase(prefix, markers, words, identifier);
    }

    // The word list is followed by a required UseAfterOn node, which has its own record and size
    // handled by readTree.
    private Cobol.UseAfterClause readUseAfterClause(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Cobol.UseAfterOn on = (Cobol.UseAfterOn) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.UseAfterClause(prefix, markers, words, on);
    }

    // Both fields go through readNullableTreeList and are read in the order afterOn, then
    // afterOnGiving.
    private Cobol.UseAfterOn readUseAfterOn(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List afterOn = readNullableTreeList();
        List afterOnGiving = readNullableTreeList();
        input.setPosition(dataPositionStart + size);
        return new Cobol.UseAfterOn(prefix, markers, afterOn, afterOnGiving);
    }

    // Two plain lists are read in order, with no single-node fields.
    private Cobol.UseDebugClause readUseDebugClause(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        List giving = readTreeList();
        input.setPosition(dataPositionStart + size);
        return new Cobol.UseDebugClause(prefix, markers, words, giving);
    }

    // The optional on field is typed as plain Cobol, so any Cobol node is accepted after a true
    // flag.
    private Cobol.UseDebugOn readUseDebugOn(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List debugOn = readNullableTreeList();
        Cobol on = input.readFlag() ? (Cobol) readTree() : null;
        input.setPosition(dataPositionStart + size);
        return new Cobol.UseDebugOn(prefix, markers, debugOn, on);
    }

    private Cobol.UseStatement readUseStatement(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word procedure = (Cobol.Word) readTree();
        // subtreeKey is required but typed as plain Cobol, so the statement accepts whichever node
        // kind the stream carries.
        Cobol subtreeKey = (Cobol) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.UseStatement(prefix, markers, procedure, subtreeKey);
    }

    private Cobol.ValueOfClause readValueOfClause(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        List valuePairs = readTreeList();
        input.setPosition(dataPositionStart + size);
        return new Cobol.ValueOfClause(prefix, markers, words, valuePairs);
    }

    // The literal is optional and lies between two required fields. A false flag means the next
    // bytes belong directly to the name.
    private Cobol.ValuePair readValuePair(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word is = (Cobol.Word) readTree();
        Cobol.Word literal = input.readFlag() ? (Cobol.Word) readTree() : null;
        Name name = (Name) readTree();
        input.setPosition(dataPositionStart + size);
        return new Cobol.ValuePair(prefix, markers, is, literal, name);
    }

    private Cobol.ValuedObjectComputerClause readValuedObjectComputerClause(int size) {
        int dataPositionStart = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The signed varint is used directly as an index into the enum constants in declaration
        // order. For example, 0 yields the first constant, and a negative or too-large value
        // throws ArrayIndexOutOfBoundsException before any further field is read.
        Cobol.ValuedObjectComputerClause.Type type = Cobol.ValuedObjectComputerClause.Type.values()[input.readSignedVarInt()];
        List words = readTreeList();
        // valueLiteralOrName is typed as plain Cobol and may be any node kind; both trailing
        // fields are optional and have separate flags.
        Cobol valueLiteralOrName = input.readFlag() ? (Cobol) readTree() : null;
        Cobol.Word identifier = input.readFlag() ? (Cobol.Word) readTree() : null;
        // Done after both optional reads, so absent fields still leave the cursor at the record's
        // end.
        input.setPosition(dataPositionStart + size);
        return new Cobol.ValuedObjectComputerClause(prefix, markers, type, words, valueLiteralOrName, identifier);
    }
}
