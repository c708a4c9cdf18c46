/*
 * Rebuilds COBOL syntax tree nodes from a binary stream held by a ByteReader, with one private
 * method per node type, from function calls through the INSPECT family. Every method follows the
 * same pattern: record the cursor position, read the prefix Space and the Markers, then read the
 * node's children in a fixed order and call the node's constructor. Children are read through
 * readTree, readTreeList, readNullableTreeList, or a readTree guarded by a flag. Before
 * constructing the node, each method moves the cursor to the recorded start plus the subtree size
 * it was given. The only state these methods share is the input cursor, so the order of reads in
 * each method must match the byte layout exactly, and reading one field out of order shifts every
 * field after it.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Cobol$CommentEntry;
import org.openrewrite.cobol.tree.Cobol$Condition;
import org.openrewrite.cobol.tree.Cobol$FunctionCall;
import org.openrewrite.cobol.tree.Cobol$Generate;
import org.openrewrite.cobol.tree.Cobol$GlobalClause;
import org.openrewrite.cobol.tree.Cobol$GoBack;
import org.openrewrite.cobol.tree.Cobol$GoTo;
import org.openrewrite.cobol.tree.Cobol$GoToDependingOnStatement;
import org.openrewrite.cobol.tree.Cobol$IdentificationDivision;
import org.openrewrite.cobol.tree.Cobol$IdentificationDivisionParagraph;
import org.openrewrite.cobol.tree.Cobol$If;
import org.openrewrite.cobol.tree.Cobol$IfElse;
import org.openrewrite.cobol.tree.Cobol$IfThen;
import org.openrewrite.cobol.tree.Cobol$InData;
import org.openrewrite.cobol.tree.Cobol$InFile;
import org.openrewrite.cobol.tree.Cobol$InLibrary;
import org.openrewrite.cobol.tree.Cobol$InMnemonic;
import org.openrewrite.cobol.tree.Cobol$InSection;
import org.openrewrite.cobol.tree.Cobol$InTable;
import org.openrewrite.cobol.tree.Cobol$Initialize;
import org.openrewrite.cobol.tree.Cobol$InitializeReplacingBy;
import org.openrewrite.cobol.tree.Cobol$InitializeReplacingPhrase;
import org.openrewrite.cobol.tree.Cobol$Initiate;
import org.openrewrite.cobol.tree.Cobol$InputOutputSection;
import org.openrewrite.cobol.tree.Cobol$Inspect;
import org.openrewrite.cobol.tree.Cobol$InspectAllLeading;
import org.openrewrite.cobol.tree.Cobol$InspectAllLeadings;
import org.openrewrite.cobol.tree.Cobol$InspectBeforeAfter;
import org.openrewrite.cobol.tree.Cobol$InspectBy;
import org.openrewrite.cobol.tree.Cobol$InspectCharacters;
import org.openrewrite.cobol.tree.Cobol$InspectConvertingPhrase;
import org.openrewrite.cobol.tree.Cobol$InspectFor;
import org.openrewrite.cobol.tree.Cobol$InspectReplacingAllLeading;
import org.openrewrite.cobol.tree.Cobol$InspectReplacingAllLeadings;
import org.openrewrite.cobol.tree.Cobol$InspectReplacingCharacters;
import org.openrewrite.cobol.tree.Cobol$InspectReplacingPhrase;
import org.openrewrite.cobol.tree.Cobol$InspectTallyingPhrase;
import org.openrewrite.cobol.tree.Cobol$InspectTallyingReplacingPhrase;
import org.openrewrite.cobol.tree.Cobol$InspectTo;
import org.openrewrite.cobol.tree.Cobol$ProgramIdParagraph;
import org.openrewrite.cobol.tree.Cobol$QualifiedDataName;
import org.openrewrite.cobol.tree.Cobol$ReferenceModifier;
import org.openrewrite.cobol.tree.Cobol$TableCall;
import org.openrewrite.cobol.tree.Cobol$Word;
import org.openrewrite.cobol.tree.Identifier;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.marker.Markers;

/**
 * Each read method takes the byte length of the node's body, measured from the cursor position at
 * the moment the method is entered, and returns a newly constructed node whose fields appear in
 * constructor order.
 */
public final class TreeReader2 {

    /**
     * Every read method, and every nested readTree call it makes, advances this same cursor, so a
     * method must capture its own start position before reading any child.
     */
    private ByteReader input;
    private boolean zeroCopy;
    /**
     * Static and backed by ConcurrentHashMap, so the entries keyed by Class are shared by every
     * TreeReader2 instance and can be filled from several threads at once.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Shared the same way as instanceCache, but maps a Class to a reflective Method.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Read Cobol$FunctionCall
     */
    private Cobol$FunctionCall readFunctionCall(int subtreeSize) {
        // Captured before the prefix is read, so that start + subtreeSize points at the first byte
        // after this node no matter how many bytes the children consume.
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The name and the args word are both read as single trees and cast to Cobol$Word; a
        // decoded node of any other type throws ClassCastException instead of producing a
        // malformed call.
        Cobol$Word _name = (Cobol$Word) readTree();

        Cobol$Word _args = (Cobol$Word) readTree();

        // The argument list comes after both words and before the optional modifier, so its bytes
        // must sit at exactly this point in the stream.
        List _arguments = readTreeList();

        Cobol$ReferenceModifier _referenceModifier = null;
        // One flag decides whether a reference modifier follows. When the flag is false, no node
        // bytes are consumed and the field stays null, which the constructor receives as is.
        if (input.readFlag()) {
            _referenceModifier = (Cobol$ReferenceModifier) readTree();
        }

        // Jumping to the recorded end, rather than relying on the reads above, keeps the cursor
        // aligned for the next sibling. With start 200 and subtreeSize 48, the cursor lands on 248
        // even if the fields used only 44 bytes.
        input.setPosition(start + subtreeSize);
        return new Cobol$FunctionCall(_prefix, _markers, _name, _args, _arguments, _referenceModifier);
    }

    /**
     * Read Cobol$Generate
     */
    private Cobol$Generate readGenerate(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _report = (Cobol$Word) readTree();

        // The report name is cast to Cobol$QualifiedDataName, so it must have been encoded as that
        // node type and not as a plain word.
        Cobol$QualifiedDataName _reportName = (Cobol$QualifiedDataName) readTree();

        // As in every reader here, the end position depends only on the size passed in, so a wrong
        // subtreeSize misplaces the next node even when this one decodes correctly.
        input.setPosition(start + subtreeSize);
        return new Cobol$Generate(_prefix, _markers, _report, _reportName);
    }

    /**
     * Read Cobol$GlobalClause
     */
    private Cobol$GlobalClause readGlobalClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // Apart from prefix and markers, the clause's only content is this list; there is no
        // keyword field to read first.
        List _children = readTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$GlobalClause(_prefix, _markers, _children);
    }

    /**
     * Read Cobol$GoBack
     */
    private Cobol$GoBack readGoBack(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The single child is the go-back word itself, read as a tree and cast to Cobol$Word.
        Cobol$Word _goBack = (Cobol$Word) readTree();

        input.setPosition(start + subtreeSize);
        return new Cobol$GoBack(_prefix, _markers, _goBack);
    }

    /**
     * Read Cobol$GoTo
     */
    private Cobol$GoTo readGoTo(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The names list is read before the target, so a target read first would consume the
        // list's bytes as a node.
        List _names = readTreeList();

        // The target is cast only to the base Cobol type, so any Cobol node kind is accepted here
        // and no narrower type check takes place.
        Cobol _to = (Cobol) readTree();

        input.setPosition(start + subtreeSize);
        return new Cobol$GoTo(_prefix, _markers, _names, _to);
    }

    /**
     * Read Cobol$GoToDependingOnStatement
     */
    private Cobol$GoToDependingOnStatement readGoToDependingOnStatement(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The names go through readNullableTreeList while the operands that follow use
        // readTreeList, so each list must be stored in the encoding its helper expects.
        List _names = readNullableTreeList();

        List _operands = readTreeList();

        Identifier _operand = null;
        // The trailing operand is optional. A false flag leaves it null and ends the field reads,
        // and the cursor is then moved to the node's end.
        if (input.readFlag()) {
            _operand = (Identifier) readTree();
        }

        input.setPosition(start + subtreeSize);
        return new Cobol$GoToDependingOnStatement(_prefix, _markers, _names, _operands, _operand);
    }

    /**
     * Read Cobol$IdentificationDivision
     */
    private Cobol$IdentificationDivision readIdentificationDivision(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The division words, the program-id paragraph and the other paragraphs are read in that
        // order. Exactly one tree separates the two lists, so the paragraphs begin right after the
        // program-id bytes.
        List _division = readTreeList();

        // The program-id is read without a flag, so it must always be present in the stream; a
        // cast to Cobol$ProgramIdParagraph fails on any other node type.
        Cobol$ProgramIdParagraph _programId = (Cobol$ProgramIdParagraph) readTree();

        List _paragraphs = readTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$IdentificationDivision(_prefix, _markers, _division, _programId, _paragraphs);
    }

    /**
     * Read Cobol$IdentificationDivisionParagraph
     */
    private Cobol$IdentificationDivisionParagraph readIdentificationDivisionParagraph(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _name = (Cobol$Word) readTree();

        Cobol$Word _period = (Cobol$Word) readTree();

        // Name, period and comment entry are each read unconditionally, in this order; only the
        // source word further down is guarded by a presence flag.
        Cobol$CommentEntry _commentEntry = (Cobol$CommentEntry) readTree();

        // Remarks come through readNullableTreeList, placed between the mandatory children and the
        // optional source word.
        List _remarks = readNullableTreeList();

        Cobol$Word _source = null;
        // A false flag here means no source word was encoded, so _source stays null and the
        // constructor gets null for it.
        if (input.readFlag()) {
            _source = (Cobol$Word) readTree();
        }

        input.setPosition(start + subtreeSize);
        return new Cobol$IdentificationDivisionParagraph(_prefix, _markers, _name, _period, _commentEntry, _remarks, _source);
    }

    /**
     * Read Cobol$If
     */
    private Cobol$If readIf2(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The leading keyword, the condition and the then branch are all mandatory, read in that
        // order before any optional part.
        Cobol$Word __if = (Cobol$Word) readTree();

        Cobol$Condition _condition = (Cobol$Condition) readTree();

        Cobol$IfThen _then = (Cobol$IfThen) readTree();

        Cobol$IfElse __else = null;
        // The else branch and the end word each have their own flag, read independently. An IF
        // with an end word but no else branch reads false then true, which leaves __else null and
        // sets _end.
        if (input.readFlag()) {
            __else = (Cobol$IfElse) readTree();
        }

        Cobol$Word _end = null;
        if (input.readFlag()) {
            _end = (Cobol$Word) readTree();
        }

        // The cursor is repositioned after both optional parts are resolved, so the absence of
        // either part cannot leave the cursor short of the node's end.
        input.setPosition(start + subtreeSize);
        return new Cobol$If(_prefix, _markers, __if, _condition, _then, __else, _end);
    }

    /**
     * Read Cobol$IfElse
     */
    private Cobol$IfElse readIfElse2(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // In this branch the else word is mandatory, unlike the optional then word in readIfThen.
        Cobol$Word __else = (Cobol$Word) readTree();

        // Statements and end words are both read with readNullableTreeList, back to back, so the
        // end words begin where the statement list's encoding stops.
        List _statements = readNullableTreeList();

        List _end = readNullableTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$IfElse(_prefix, _markers, __else, _statements, _end);
    }

    /**
     * Read Cobol$IfThen
     */
    private Cobol$IfThen readIfThen(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _then = null;
        // Unlike the keyword in readIf2, the then word is optional and precedes both lists, so its
        // flag must be read before either list.
        if (input.readFlag()) {
            _then = (Cobol$Word) readTree();
        }

        // Statements and end words then follow in the same order and with the same helper as in
        // readIfElse2.
        List _statements = readNullableTreeList();

        List _end = readNullableTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$IfThen(_prefix, _markers, _then, _statements, _end);
    }

    /**
     * Read Cobol$InData
     */
    private Cobol$InData readInData(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The keyword word comes first, then the qualifying name cast to Name; readInFile,
        // readInLibrary, readInMnemonic and readInSection share this two-child layout.
        Cobol$Word _in = (Cobol$Word) readTree();

        Name _name = (Name) readTree();

        input.setPosition(start + subtreeSize);
        return new Cobol$InData(_prefix, _markers, _in, _name);
    }

    /**
     * Read Cobol$InFile
     */
    private Cobol$InFile readInFile(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // This layout matches readInData: a keyword word followed by a Name, with nothing optional
        // in between.
        Cobol$Word _in = (Cobol$Word) readTree();

        Name _name = (Name) readTree();

        input.setPosition(start + subtreeSize);
        return new Cobol$InFile(_prefix, _markers, _in, _name);
    }

    /**
     * Read Cobol$InLibrary
     */
    private Cobol$InLibrary readInLibrary(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The layout is again keyword then Name; only the constructed node type distinguishes it
        // from the other In readers.
        Cobol$Word _in = (Cobol$Word) readTree();

        Name _name = (Name) readTree();

        input.setPosition(start + subtreeSize);
        return new Cobol$InLibrary(_prefix, _markers, _in, _name);
    }

    /**
     * Read Cobol$InMnemonic
     */
    private Cobol$InMnemonic readInMnemonic(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // Same keyword-then-Name order; a Name encoded as some other node would fail the cast
        // here.
        Cobol$Word _in = (Cobol$Word) readTree();

        Name _name = (Name) readTree();

        input.setPosition(start + subtreeSize);
        return new Cobol$InMnemonic(_prefix, _markers, _in, _name);
    }

    /**
     * Read Cobol$InSection
     */
    private Cobol$InSection readInSection(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // Same two mandatory children as the other In readers, read in the same order.
        Cobol$Word _in = (Cobol$Word) readTree();

        Name _name = (Name) readTree();

        input.setPosition(start + subtreeSize);
        return new Cobol$InSection(_prefix, _markers, _in, _name);
    }

    /**
     * Read Cobol$InTable
     */
    private Cobol$InTable readInTable(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _in = (Cobol$Word) readTree();

        // The second child is cast to Cobol$TableCall instead of Name, which is the only layout
        // difference from the other five In readers.
        Cobol$TableCall _name = (Cobol$TableCall) readTree();

        input.setPosition(start + subtreeSize);
        return new Cobol$InTable(_prefix, _markers, _in, _name);
    }

    /**
     * Read Cobol$Initialize
     */
    private Cobol$Initialize readInitialize(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _initialize = (Cobol$Word) readTree();

        // The operands list sits between the keyword and the optional replacing phrase, so the
        // phrase's flag is read only after the whole list is consumed.
        List _operands = readTreeList();

        Cobol$InitializeReplacingPhrase _replacingPhrase = null;
        // A false flag means the statement has no replacing phrase; _replacingPhrase stays null
        // and no phrase bytes are expected.
        if (input.readFlag()) {
            _replacingPhrase = (Cobol$InitializeReplacingPhrase) readTree();
        }

        input.setPosition(start + subtreeSize);
        return new Cobol$Initialize(_prefix, _markers, _initialize, _operands, _replacingPhrase);
    }

    /**
     * Read Cobol$InitializeReplacingBy
     */
    private Cobol$InitializeReplacingBy readInitializeReplacingBy(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // This node puts the list first and the single Name after it, the reverse of most readers
        // here, so the by-operand begins right after the list's bytes.
        List _replacing = readTreeList();

        Name _by = (Name) readTree();

        input.setPosition(start + subtreeSize);
        return new Cobol$InitializeReplacingBy(_prefix, _markers, _replacing, _by);
    }

    /**
     * Read Cobol$InitializeReplacingPhrase
     */
    private Cobol$InitializeReplacingPhrase readInitializeReplacingPhrase(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The replacing keyword is read first, then the clause list that holds the node's other
        // content.
        Cobol$Word _replacing = (Cobol$Word) readTree();

        List _clauses = readTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$InitializeReplacingPhrase(_prefix, _markers, _replacing, _clauses);
    }

    /**
     * Read Cobol$Initiate
     */
    private Cobol$Initiate readInitiate(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _initiate = (Cobol$Word) readTree();

        // The report names list is mandatory and read with readTreeList directly after the
        // initiate word.
        List _reportNames = readTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$Initiate(_prefix, _markers, _initiate, _reportNames);
    }

    /**
     * Read Cobol$InputOutputSection
     */
    private Cobol$InputOutputSection readInputOutputSection(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The statements use readTreeList and the paragraphs use readNullableTreeList. Swapping
        // the helpers would misread both lists, because each helper expects its own encoding.
        List _statements = readTreeList();

        List _paragraphs = readNullableTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$InputOutputSection(_prefix, _markers, _statements, _paragraphs);
    }

    /**
     * Read Cobol$Inspect
     */
    private Cobol$Inspect readInspect(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _inspect = (Cobol$Word) readTree();

        // The inspected operand is cast to Identifier and, despite the field name, is a single
        // node, not a list.
        Identifier _identifiers = (Identifier) readTree();

        // The clauses are one node of the base Cobol type, so any Cobol node kind decodes here and
        // the constructor receives it unchanged.
        Cobol _clauses = (Cobol) readTree();

        input.setPosition(start + subtreeSize);
        return new Cobol$Inspect(_prefix, _markers, _inspect, _identifiers, _clauses);
    }

    /**
     * Read Cobol$InspectAllLeading
     */
    private Cobol$InspectAllLeading readInspectAllLeading(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The word is cast to Name and the regions follow through readNullableTreeList; there is
        // no keyword child before the word.
        Name _word = (Name) readTree();

        List _regions = readNullableTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$InspectAllLeading(_prefix, _markers, _word, _regions);
    }

    /**
     * Read Cobol$InspectAllLeadings
     */
    private Cobol$InspectAllLeadings readInspectAllLeadings(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _all = (Cobol$Word) readTree();

        // The characters list is read with readTreeList after the all word, with no optional field
        // after it.
        List _characters = readTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$InspectAllLeadings(_prefix, _markers, _all, _characters);
    }

    /**
     * Read Cobol$InspectBeforeAfter
     */
    private Cobol$InspectBeforeAfter readInspectBeforeAfter(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The list comes before the single identifier, so the identifier's bytes start where the
        // list's encoding ends.
        List _identifiers = readTreeList();

        Name _identifier = (Name) readTree();

        input.setPosition(start + subtreeSize);
        return new Cobol$InspectBeforeAfter(_prefix, _markers, _identifiers, _identifier);
    }

    /**
     * Read Cobol$InspectBy
     */
    private Cobol$InspectBy readInspectBy(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _by = (Cobol$Word) readTree();

        // The identifier is cast to Name after the by word; this node is read as a child by the
        // replacing readers further down.
        Name _identifier = (Name) readTree();

        input.setPosition(start + subtreeSize);
        return new Cobol$InspectBy(_prefix, _markers, _by, _identifier);
    }

    /**
     * Read Cobol$InspectCharacters
     */
    private Cobol$InspectCharacters readInspectCharacters(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _characters = (Cobol$Word) readTree();

        // The regions use the nullable-list helper, matching readInspectAllLeading, and are the
        // node's last field.
        List _regions = readNullableTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$InspectCharacters(_prefix, _markers, _characters, _regions);
    }

    /**
     * Read Cobol$InspectConvertingPhrase
     */
    private Cobol$InspectConvertingPhrase readInspectConvertingPhrase(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _converting = (Cobol$Word) readTree();

        Name _identifier1 = (Name) readTree();

        // The to part is cast to Cobol$InspectTo, so it must be encoded as that node, and it is
        // read by readInspectTo when dispatched.
        Cobol$InspectTo _to = (Cobol$InspectTo) readTree();

        // The trailing children list is nullable and comes after all three single children.
        List _children = readNullableTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$InspectConvertingPhrase(_prefix, _markers, _converting, _identifier1, _to, _children);
    }

    /**
     * Read Cobol$InspectFor
     */
    private Cobol$InspectFor readInspectFor(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The identifier is read before the for word, the only Inspect reader whose leading single
        // child is an Identifier rather than a keyword word.
        Identifier _identifier = (Identifier) readTree();

        Cobol$Word __for = (Cobol$Word) readTree();

        // Regions here use readTreeList, whereas readInspectCharacters and readInspectAllLeading
        // read theirs with readNullableTreeList.
        List _regions = readTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$InspectFor(_prefix, _markers, _identifier, __for, _regions);
    }

    /**
     * Read Cobol$InspectReplacingAllLeading
     */
    private Cobol$InspectReplacingAllLeading readInspectReplacingAllLeading(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The replacing operand is cast to Name and not to Cobol$Word, unlike the leading child of
        // readInspectReplacingCharacters.
        Name _replacing = (Name) readTree();

        // The by part must decode as a Cobol$InspectBy node, placed between the operand and the
        // nullable regions.
        Cobol$InspectBy _by = (Cobol$InspectBy) readTree();

        List _regions = readNullableTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$InspectReplacingAllLeading(_prefix, _markers, _replacing, _by, _regions);
    }

    /**
     * Read Cobol$InspectReplacingAllLeadings
     */
    private Cobol$InspectReplacingAllLeadings readInspectReplacingAllLeadings(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        // The keyword comes first and is followed only by a mandatory clause list.
        Cobol$Word _replacing = (Cobol$Word) readTree();

        List _clauses = readTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$InspectReplacingAllLeadings(_prefix, _markers, _replacing, _clauses);
    }

    /**
     * Read Cobol$InspectReplacingCharacters
     */
    private Cobol$InspectReplacingCharacters readInspectReplacingCharacters(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _replacing = (Cobol$Word) readTree();

        // The keyword, the by node and the nullable regions are read in that order, matching
        // readInspectReplacingAllLeading except for the first child's type.
        Cobol$InspectBy _by = (Cobol$InspectBy) readTree();

        List _regions = readNullableTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$InspectReplacingCharacters(_prefix, _markers, _replacing, _by, _regions);
    }

    /**
     * Read Cobol$InspectReplacingPhrase
     */
    private Cobol$InspectReplacingPhrase readInspectReplacingPhrase(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _replacing = (Cobol$Word) readTree();

        // Children are read with readTreeList after the replacing keyword, with nothing optional
        // after them.
        List _children = readTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$InspectReplacingPhrase(_prefix, _markers, _replacing, _children);
    }

    /**
     * Read Cobol$InspectTallyingPhrase
     */
    private Cobol$InspectTallyingPhrase readInspectTallyingPhrase(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _tallying = (Cobol$Word) readTree();

        // This has the same layout as readInspectReplacingPhrase: a keyword word then a mandatory
        // list.
        List _children = readTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$InspectTallyingPhrase(_prefix, _markers, _tallying, _children);
    }

    /**
     * Read Cobol$InspectTallyingReplacingPhrase
     */
    private Cobol$InspectTallyingReplacingPhrase readInspectTallyingReplacingPhrase(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _tallying = (Cobol$Word) readTree();

        // The two lists are read back to back with no single child between them, so the replacing
        // clauses begin exactly where the tallying list's encoding ends.
        List _tallyingClauses = readTreeList();

        // Reading these lists in the opposite order would give each phrase the other's clauses,
        // without any cast failure to signal the mix-up.
        List _replacingClauses = readTreeList();

        input.setPosition(start + subtreeSize);
        return new Cobol$InspectTallyingReplacingPhrase(_prefix, _markers, _tallying, _tallyingClauses, _replacingClauses);
    }

    /**
     * Read Cobol$InspectTo
     */
    private Cobol$InspectTo readInspectTo(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers _markers = readMarkers();

        Cobol$Word _to = (Cobol$Word) readTree();

        // The operand is cast to Name after the to word, and the two children are this node's
        // entire content.
        Name _operand = (Name) readTree();

        // This reader follows the same rule as all the others: the cursor ends at start +
        // subtreeSize, so a caller can read the next node immediately after this one.
        input.setPosition(start + subtreeSize);
        return new Cobol$InspectTo(_prefix, _markers, _to, _operand);
    }
}
