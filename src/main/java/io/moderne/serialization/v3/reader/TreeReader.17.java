/*
 * Decodes serialized COBOL syntax trees from a ByteReader back into Cobol node objects, with one
 * private method per node kind, from subscripts through the VALUE OF and object-computer clauses.
 * Each method takes the byte length of its node's subtree and remembers the starting position. It
 * then reads the shared prefix whitespace and markers, then the node's children in a fixed order,
 * and finally moves the cursor to the start plus that length. Children are decoded through the
 * read, readTreeList and readNullableTreeList helpers, which all advance the same input cursor. An
 * optional child is preceded by a boolean flag: when the flag is false the field becomes null and
 * no bytes for it are read.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Cobol$QualifiedDataName;
import org.openrewrite.cobol.tree.Cobol$ReferenceModifier;
import org.openrewrite.cobol.tree.Cobol$StatementPhrase;
import org.openrewrite.cobol.tree.Cobol$Subscript;
import org.openrewrite.cobol.tree.Cobol$Subtract;
import org.openrewrite.cobol.tree.Cobol$SubtractCorrespondingStatement;
import org.openrewrite.cobol.tree.Cobol$SubtractFromGivingStatement;
import org.openrewrite.cobol.tree.Cobol$SubtractFromStatement;
import org.openrewrite.cobol.tree.Cobol$SubtractMinuendCorresponding;
import org.openrewrite.cobol.tree.Cobol$SymbolicCharacter;
import org.openrewrite.cobol.tree.Cobol$SymbolicCharactersClause;
import org.openrewrite.cobol.tree.Cobol$SymbolicDestinationClause;
import org.openrewrite.cobol.tree.Cobol$SymbolicQueueClause;
import org.openrewrite.cobol.tree.Cobol$SymbolicSourceClause;
import org.openrewrite.cobol.tree.Cobol$SymbolicSubQueueClause;
import org.openrewrite.cobol.tree.Cobol$SymbolicTerminalClause;
import org.openrewrite.cobol.tree.Cobol$TableCall;
import org.openrewrite.cobol.tree.Cobol$Terminate;
import org.openrewrite.cobol.tree.Cobol$TextLengthClause;
import org.openrewrite.cobol.tree.Cobol$UnString;
import org.openrewrite.cobol.tree.Cobol$UnstringCountIn;
import org.openrewrite.cobol.tree.Cobol$UnstringDelimitedByPhrase;
import org.openrewrite.cobol.tree.Cobol$UnstringDelimiterIn;
import org.openrewrite.cobol.tree.Cobol$UnstringInto;
import org.openrewrite.cobol.tree.Cobol$UnstringIntoPhrase;
import org.openrewrite.cobol.tree.Cobol$UnstringOrAllPhrase;
import org.openrewrite.cobol.tree.Cobol$UnstringSendingPhrase;
import org.openrewrite.cobol.tree.Cobol$UnstringTallyingPhrase;
import org.openrewrite.cobol.tree.Cobol$UnstringWithPointerPhrase;
import org.openrewrite.cobol.tree.Cobol$UseAfterClause;
import org.openrewrite.cobol.tree.Cobol$UseAfterOn;
import org.openrewrite.cobol.tree.Cobol$UseDebugClause;
import org.openrewrite.cobol.tree.Cobol$UseDebugOn;
import org.openrewrite.cobol.tree.Cobol$UseStatement;
import org.openrewrite.cobol.tree.Cobol$ValueOfClause;
import org.openrewrite.cobol.tree.Cobol$ValuePair;
import org.openrewrite.cobol.tree.Cobol$ValuedObjectComputerClause;
import org.openrewrite.cobol.tree.Cobol$ValuedObjectComputerClause$Type;
import org.openrewrite.cobol.tree.Cobol$Word;
import org.openrewrite.cobol.tree.Identifier;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.cobol.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Every method here reads strictly in sequence from the one ByteReader held by the instance, so a
 * node's fields must appear in the stream in exactly the order its method reads them.
 */
public class TreeReader {

    /**
     * Cursor over the serialized bytes. Each read method consumes from it, and on exit repositions
     * it to the end of the subtree it handled.
     */
    final ByteReader input;

    private boolean initialized;

    /**
     * Static and backed by a ConcurrentHashMap, so every TreeReader shares it and it may be
     * accessed from several threads at once. ConcurrentHashMap rejects null keys and values.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Cache of reflectively looked-up methods, keyed by name.
     */
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();

    /**
     * Reads a subscript as prefix, markers, then an optional ordinal and an optional Cobol$Word
     * index, each behind its own flag; either or both can end up null.
     */
    private Cobol$Subscript readSubscript(int subtreeSize) {
        // Position before any field is read; it is added to subtreeSize below to find where this
        // node ends in the stream.
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        // The flag comes first, then the node. A false flag consumes only the flag and leaves
        // ordinal null. Because ordinal is typed only as Cobol, any node kind returned by read()
        // is accepted here.
        Cobol ordinal = input.readFlag() ? (Cobol) read() : null;
        Cobol$Word index = input.readFlag() ? (Cobol$Word) read() : null;
        // Jumps to the node's end no matter how many bytes the fields consumed. With start 100 and
        // subtreeSize 40, reading resumes at 140 even if the fields used only 37 bytes, so the
        // caller's next read lands on the following sibling. A size smaller than what was consumed
        // would move the cursor backwards.
        input.setPosition(start + subtreeSize);
        return new Cobol$Subscript((Space) prefix, markers, ordinal, index);
    }

    /**
     * Reads the SUBTRACT wrapper: a required start keyword and inner statement, then two
     * flag-gated statement phrases and a flag-gated end keyword, in that order.
     */
    private Cobol$Subtract readSubtract(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word startKeyword = (Cobol$Word) read();
        // The inner statement is typed only as Cobol, so whatever node read() yields next is
        // taken. A mismatch surfaces only if that node is not a Cobol.
        Cobol _subtract = (Cobol) read();
        // The three optional trailers are read flag by flag in this order. Reading them in any
        // other order would treat one field's bytes as another's flag.
        Cobol$StatementPhrase _onSizeError = input.readFlag() ? (Cobol$StatementPhrase) read() : null;
        Cobol$StatementPhrase _whenSuccess = input.readFlag() ? (Cobol$StatementPhrase) read() : null;
        Cobol$Word endKeyword = input.readFlag() ? (Cobol$Word) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$Subtract((Space) prefix, markers, startKeyword, _subtract, _onSizeError, _whenSuccess, endKeyword);
    }

    /**
     * All four children are required and read without flags: keyword, minuend data name, FROM
     * word, then the subtrahend node. A node of the wrong kind fails with a ClassCastException at
     * its cast.
     */
    private Cobol$SubtractCorrespondingStatement readSubtractCorresponding(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word subtractWord = (Cobol$Word) read();
        Cobol$QualifiedDataName _subtractMinuend = (Cobol$QualifiedDataName) read();
        Cobol$Word from = (Cobol$Word) read();
        Cobol$SubtractMinuendCorresponding _subtractSubtrahend = (Cobol$SubtractMinuendCorresponding) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$SubtractCorrespondingStatement((Space) prefix, markers, subtractWord, _subtractMinuend, from, _subtractSubtrahend);
    }

    /**
     * Two lists bracket the fixed words. The subtrahend list comes first, then FROM, the minuend
     * Name, GIVING, and finally the receiving list.
     */
    private Cobol$SubtractFromGivingStatement readSubtractFromGiving(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _subtract = readTreeList();
        Cobol$Word from = (Cobol$Word) read();
        Name minuend = (Name) read();
        Cobol$Word giving = (Cobol$Word) read();
        List _subtractSubtrahend = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$SubtractFromGivingStatement((Space) prefix, markers, _subtract, from, minuend, giving, _subtractSubtrahend);
    }

    /**
     * Same shape as the GIVING form without the minuend Name and GIVING word: a list, the FROM
     * word, then a second list.
     */
    private Cobol$SubtractFromStatement readSubtractFrom(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _subtract = readTreeList();
        Cobol$Word from = (Cobol$Word) read();
        List _subtractMinuend = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$SubtractFromStatement((Space) prefix, markers, _subtract, from, _subtractMinuend);
    }

    /**
     * The data name is required. ROUNDED is flag-gated, so when it is absent the field decodes as
     * null.
     */
    private Cobol$SubtractMinuendCorresponding readSubtractMinuendCorresponding(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$QualifiedDataName datanameOrFiller = (Cobol$QualifiedDataName) read();
        // A false flag here leaves rounded null, and nothing else for this node remains to read.
        Cobol$Word rounded = input.readFlag() ? (Cobol$Word) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$SubtractMinuendCorresponding((Space) prefix, markers, datanameOrFiller, rounded);
    }

    /**
     * The word flag sits between two list encodings. Both lists are always read, even when _words
     * comes back null.
     */
    private Cobol$SymbolicCharacter readSymbolicCharacter(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _symbolicCharacters = readTreeList();
        Cobol$Word _words = input.readFlag() ? (Cobol$Word) read() : null;
        List _numbers = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$SymbolicCharacter((Space) prefix, markers, _symbolicCharacters, _words, _numbers);
    }

    /**
     * Two required lists are followed by two independent optional fields. The name is decoded as a
     * general Identifier rather than a Cobol$Word.
     */
    private Cobol$SymbolicCharactersClause readSymbolicCharactersClause(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _symbolicCharacters = readTreeList();
        List _is = readTreeList();
        Cobol$Word programCollatingSequence = input.readFlag() ? (Cobol$Word) read() : null;
        Identifier name = input.readFlag() ? (Identifier) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$SymbolicCharactersClause((Space) prefix, markers, _symbolicCharacters, _is, programCollatingSequence, name);
    }

    /**
     * A list followed by one required Cobol$Word, with no optional fields. The queue, source,
     * sub-queue, terminal and text-length readers below use the same layout.
     */
    private Cobol$SymbolicDestinationClause readSymbolicDestinationClause(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _symbolicDestinations = readTreeList();
        Cobol$Word is = (Cobol$Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$SymbolicDestinationClause((Space) prefix, markers, _symbolicDestinations, is);
    }

    /**
     * Same list-then-word layout as the destination clause; the trailing word is read without a
     * flag.
     */
    private Cobol$SymbolicQueueClause readSymbolicQueueClause(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _symbolicQueues = readTreeList();
        Cobol$Word _is = (Cobol$Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$SymbolicQueueClause((Space) prefix, markers, _symbolicQueues, _is);
    }

    /**
     * List of source words followed by a required trailing word.
     */
    private Cobol$SymbolicSourceClause readSymbolicSourceClause(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _symbolicSources = readTreeList();
        Cobol$Word _is = (Cobol$Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$SymbolicSourceClause((Space) prefix, markers, _symbolicSources, _is);
    }

    /**
     * List of sub-queue words followed by a required trailing word.
     */
    private Cobol$SymbolicSubQueueClause readSymbolicSubQueueClause(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _symbolicSubQueues = readTreeList();
        Cobol$Word _is = (Cobol$Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$SymbolicSubQueueClause((Space) prefix, markers, _symbolicSubQueues, _is);
    }

    /**
     * List of terminal words followed by a required trailing word.
     */
    private Cobol$SymbolicTerminalClause readSymbolicTerminalClause(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _symbolicTerminals = readTreeList();
        Cobol$Word _is = (Cobol$Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$SymbolicTerminalClause((Space) prefix, markers, _symbolicTerminals, _is);
    }

    /**
     * The table name is required and the subscripts come as a list. The reference modifier is
     * flag-gated and is null when absent.
     */
    private Cobol$TableCall readTableCall(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$QualifiedDataName name = (Cobol$QualifiedDataName) read();
        List subscript = readTreeList();
        // Read last, so its flag is the final byte this method inspects before the jump to the
        // subtree end.
        Cobol$ReferenceModifier referenceModifier = input.readFlag() ? (Cobol$ReferenceModifier) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$TableCall((Space) prefix, markers, name, subscript, referenceModifier);
    }

    /**
     * Two required children, a keyword and the report's qualified data name, with no optional
     * parts.
     */
    private Cobol$Terminate readTerminate(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word terminate = (Cobol$Word) read();
        Cobol$QualifiedDataName reportName = (Cobol$QualifiedDataName) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$Terminate((Space) prefix, markers, terminate, reportName);
    }

    /**
     * List then a required word, like the symbolic clause readers above.
     */
    private Cobol$TextLengthClause readTextLengthClause(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _textLengths = readTreeList();
        Cobol$Word _is = (Cobol$Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$TextLengthClause((Space) prefix, markers, _textLengths, _is);
    }

    /**
     * The largest reader here. The keyword, sending phrase and into phrase are required, followed
     * by five flag-gated trailers. Their node types match the UNSTRING readers below, which read()
     * is expected to return for them.
     */
    private Cobol$UnString readUnString(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word startKeyword = (Cobol$Word) read();
        Cobol$UnstringSendingPhrase sending = (Cobol$UnstringSendingPhrase) read();
        Cobol$UnstringIntoPhrase into = (Cobol$UnstringIntoPhrase) read();
        // Pointer, tallying, both overflow phrases and the end keyword are each optional. Because
        // they share one sequence of flags, any combination may be absent without shifting later
        // fields.
        Cobol$UnstringWithPointerPhrase withPointer = input.readFlag() ? (Cobol$UnstringWithPointerPhrase) read() : null;
        Cobol$UnstringTallyingPhrase tallying = input.readFlag() ? (Cobol$UnstringTallyingPhrase) read() : null;
        Cobol$StatementPhrase _onOverflow = input.readFlag() ? (Cobol$StatementPhrase) read() : null;
        Cobol$StatementPhrase _notOnOverflow = input.readFlag() ? (Cobol$StatementPhrase) read() : null;
        Cobol$Word endKeyword = input.readFlag() ? (Cobol$Word) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$UnString((Space) prefix, markers, startKeyword, sending, into, withPointer, tallying, _onOverflow, _notOnOverflow, endKeyword);
    }

    /**
     * A list of IN/OF qualifiers followed by a required counter Identifier.
     */
    private Cobol$UnstringCountIn readUnstringCountIn(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List inOf = readTreeList();
        Identifier count = (Identifier) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$UnstringCountIn((Space) prefix, markers, inOf, count);
    }

    /**
     * A list followed by the required delimiter Name. The OR ALL reader below reads the identical
     * layout into a different node type.
     */
    private Cobol$UnstringDelimitedByPhrase readUnstringDelimitedByPhrase(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _all = readTreeList();
        Name delimiter = (Name) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$UnstringDelimitedByPhrase((Space) prefix, markers, _all, delimiter);
    }

    /**
     * A list of qualifiers followed by the required delimiter Identifier, mirroring the count-in
     * layout.
     */
    private Cobol$UnstringDelimiterIn readUnstringDelimiterIn(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List inOf = readTreeList();
        Identifier delimiter = (Identifier) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$UnstringDelimiterIn((Space) prefix, markers, inOf, delimiter);
    }

    /**
     * The receiving identifier is required. The DELIMITER IN and COUNT IN nodes are flag-gated;
     * with both flags false, only the identifier is set.
     */
    private Cobol$UnstringInto readUnstringInto(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Identifier _in = (Identifier) read();
        Cobol$UnstringDelimiterIn delimiterIn = input.readFlag() ? (Cobol$UnstringDelimiterIn) read() : null;
        Cobol$UnstringCountIn countIn = input.readFlag() ? (Cobol$UnstringCountIn) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$UnstringInto((Space) prefix, markers, _in, delimiterIn, countIn);
    }

    /**
     * The INTO keyword is required, and the receiving fields follow as a list of into nodes.
     */
    private Cobol$UnstringIntoPhrase readUnstringIntoPhrase(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word into = (Cobol$Word) read();
        List intos = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$UnstringIntoPhrase((Space) prefix, markers, into, intos);
    }

    /**
     * Byte layout identical to readUnstringDelimitedByPhrase: a list, then a Name delimiter.
     */
    private Cobol$UnstringOrAllPhrase readUnstringOrAllPhrase(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _all = readTreeList();
        Name delimiter = (Name) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$UnstringOrAllPhrase((Space) prefix, markers, _all, delimiter);
    }

    /**
     * The identifier is required and the delimited-by phrase is flag-gated. The OR ALL list is
     * read last.
     */
    private Cobol$UnstringSendingPhrase readUnstringSendingPhrase(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Identifier identifier = (Identifier) read();
        Cobol$UnstringDelimitedByPhrase delimitedByPhrase = input.readFlag() ? (Cobol$UnstringDelimitedByPhrase) read() : null;
        // Read with readNullableTreeList rather than readTreeList. Each list field must use the
        // same list reader its bytes were encoded for, or the rest of the node is misread.
        List orAllPhrase = readNullableTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$UnstringSendingPhrase((Space) prefix, markers, identifier, delimitedByPhrase, orAllPhrase);
    }

    /**
     * A list of leading words followed by the required counter data name.
     */
    private Cobol$UnstringTallyingPhrase readUnstringTallyingPhrase(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List character = readTreeList();
        Cobol$QualifiedDataName count = (Cobol$QualifiedDataName) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$UnstringTallyingPhrase((Space) prefix, markers, character, count);
    }

    /**
     * A list of WITH words followed by the required pointer data name.
     */
    private Cobol$UnstringWithPointerPhrase readUnstringWithPointerPhrase(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _with = readTreeList();
        Cobol$QualifiedDataName pointer = (Cobol$QualifiedDataName) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$UnstringWithPointerPhrase((Space) prefix, markers, _with, pointer);
    }

    /**
     * A list of leading words followed by a required after-on node, which is decoded by the next
     * method.
     */
    private Cobol$UseAfterClause readUseAfterClause(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _useAfters = readTreeList();
        Cobol$UseAfterOn on = (Cobol$UseAfterOn) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$UseAfterClause((Space) prefix, markers, _useAfters, on);
    }

    /**
     * Both lists go through readNullableTreeList, so either may be encoded with the nullable-list
     * form.
     */
    private Cobol$UseAfterOn readUseAfterOn(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _exceptionOrErrors = readNullableTreeList();
        List _names = readNullableTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$UseAfterOn((Space) prefix, markers, _exceptionOrErrors, _names);
    }

    /**
     * Both lists use plain readTreeList, unlike the after-on node, which uses the nullable form
     * for its lists.
     */
    private Cobol$UseDebugClause readUseDebugClause(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List onAllProcedure = readTreeList();
        List names = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$UseDebugClause((Space) prefix, markers, onAllProcedure, names);
    }

    /**
     * The files list is read in nullable form. The procedures node is flag-gated and typed only as
     * Cobol.
     */
    private Cobol$UseDebugOn readUseDebugOn(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List _files = readNullableTreeList();
        Cobol procedures = input.readFlag() ? (Cobol) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$UseDebugOn((Space) prefix, markers, _files, procedures);
    }

    /**
     * A required keyword followed by a body typed only as Cobol, so any Cobol node that read()
     * returns next is accepted as the body.
     */
    private Cobol$UseStatement readUseStatement(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word useWord = (Cobol$Word) read();
        Cobol use = (Cobol) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$UseStatement((Space) prefix, markers, useWord, use);
    }

    /**
     * Two consecutive lists, the VALUE OF words and then the value pairs, with no optional parts.
     */
    private Cobol$ValueOfClause readValueOfClause(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List valueOfs = readTreeList();
        List valuePairs = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$ValueOfClause((Space) prefix, markers, valueOfs, valuePairs);
    }

    /**
     * The system name and the value Name are required. The IS word between them is flag-gated and
     * null when absent.
     */
    private Cobol$ValuePair readValuePair(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word systemName = (Cobol$Word) read();
        Cobol$Word _is = input.readFlag() ? (Cobol$Word) read() : null;
        Name valueOf = (Name) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$ValuePair((Space) prefix, markers, systemName, _is, valueOf);
    }

    /**
     * The clause kind is stored as an enum ordinal, followed by a list of clauses and two
     * flag-gated trailers.
     */
    private Cobol$ValuedObjectComputerClause readValuedObjectComputerClause(int subtreeSize) {
        int start = input.getPosition();
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        // Maps the var-int to an enum constant by position: 0 selects the first constant in
        // declaration order. A negative or too-large value throws ArrayIndexOutOfBoundsException,
        // and reordering the constants changes what existing bytes decode to.
        Cobol$ValuedObjectComputerClause$Type type = Cobol$ValuedObjectComputerClause$Type.values()[input.readSignedVarInt()];
        List clauses = readTreeList();
        // Size is typed only as Cobol. Memory pages is a Cobol$Word; each of the two has its own
        // flag.
        Cobol size = input.readFlag() ? (Cobol) read() : null;
        Cobol$Word memoryPages = input.readFlag() ? (Cobol$Word) read() : null;
        // Final jump to the subtree end, as in every reader above, so the enclosing node resumes
        // at its next child.
        input.setPosition(start + subtreeSize);
        return new Cobol$ValuedObjectComputerClause((Space) prefix, markers, type, clauses, size, memoryPages);
    }

}
