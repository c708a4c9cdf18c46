/*
 * Stand-in for the Go trees (org.openrewrite.golang), which no registry serves. It holds only
 * what this project calls: the node classes with the constructors the tree reader uses, the
 * getters (and getPadding() views) the tree writer uses, and the members that make them trees.
 * Visiting comes from J's defaults: a node accepts a JavaVisitor, which treats it as a leaf
 * (defaultValue). Printing is not supported.
 */
package org.openrewrite.golang.tree;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Value;
import lombok.With;
import org.jspecify.annotations.Nullable;
import org.openrewrite.Checksum;
import org.openrewrite.FileAttributes;
import org.openrewrite.SourceFile;
import org.openrewrite.java.tree.CoordinateBuilder;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.marker.Markers;

public interface Go extends J {

    /** The node kinds below stand where an expression, statement or type is expected; untyped. */
    interface Node extends Go, Expression, Statement, TypeTree {
        @Override
        default @Nullable JavaType getType() {
            return null;
        }

        /**
         * In this stub, withType ignores its argument and hands back the same node, and getType
         * above always gives null, so no type ever sticks to a Go node; typed OpenRewrite trees
         * instead return a copy that carries the new type.
         */
        @Override
        @SuppressWarnings("unchecked")
        default <T extends J> T withType(@Nullable JavaType type) {
            return (T) this;
        }

        @Override
        default CoordinateBuilder.Statement getCoordinates() {
            return new CoordinateBuilder.Statement(this);
        }
    }

    /** Channel direction; only the ordinal is stored. */
    enum ChanDir {
        BIDI,
        SEND_ONLY,
        RECV_ONLY
    }

    @Value
    @With
    class Channel implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        ChanDir dir;
        Expression value;
    }

    @Value
    @With
    class CommClause implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        @Nullable Statement comm;
        Space colon;
        @Getter(AccessLevel.NONE)
        List<JRightPadded<Statement>> body;

        public Padding getPadding() {
            return new Padding();
        }

        public class Padding {
            public List<JRightPadded<Statement>> getBody() {
                return body;
            }
        }
    }

    @Value
    @With
    class CompilationUnit implements Go, SourceFile {
        UUID id;
        Space prefix;
        Markers markers;
        Path sourcePath;
        @Nullable FileAttributes fileAttributes;
        @Getter(AccessLevel.NONE)
        @Nullable String charsetName;
        boolean charsetBomMarked;
        @Nullable Checksum checksum;
        @Getter(AccessLevel.NONE)
        @Nullable JRightPadded<J.Package> packageDecl;
        @Nullable JContainer<J.Import> importsContainer;
        @Getter(AccessLevel.NONE)
        List<JRightPadded<Statement>> statements;
        Space eof;

        @Override
        public Charset getCharset() {
            return charsetName == null ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
        }

        @Override
        @SuppressWarnings("unchecked")
        public CompilationUnit withCharset(Charset charset) {
            return withCharsetName(charset.name());
        }

        public Padding getPadding() {
            return new Padding();
        }

        public class Padding {
            public @Nullable JRightPadded<J.Package> getPackageDecl() {
                return packageDecl;
            }

            public List<JRightPadded<Statement>> getStatements() {
                return statements;
            }
        }
    }

    @Value
    @With
    class Composite implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        @Nullable Expression typeExpr;
        @Getter(AccessLevel.NONE)
        @Nullable JContainer<Expression> elements;

        public Padding getPadding() {
            return new Padding();
        }

        public class Padding {
            public @Nullable JContainer<Expression> getElements() {
                return elements;
            }
        }
    }

    @Value
    @With
    class Defer implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        Expression expression;
    }

    @Value
    @With
    class Fallthrough implements Node {
        UUID id;
        Space prefix;
        Markers markers;
    }

    @Value
    @With
    class FuncType implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        @Getter(AccessLevel.NONE)
        @Nullable JContainer<Statement> parameters;
        @Nullable Expression returnType;

        public Padding getPadding() {
            return new Padding();
        }

        public class Padding {
            public @Nullable JContainer<Statement> getParameters() {
                return parameters;
            }
        }
    }

    @Value
    @With
    class GoStatement implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        Expression expression;
    }

    @Value
    @With
    class Goto implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        J.Identifier labelIdent;
    }

    @Value
    @With
    class IndexList implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        Expression target;
        @Getter(AccessLevel.NONE)
        @Nullable JContainer<Expression> indices;

        public Padding getPadding() {
            return new Padding();
        }

        public class Padding {
            public @Nullable JContainer<Expression> getIndices() {
                return indices;
            }
        }
    }

    @Value
    @With
    class InterfaceType implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        J.Block body;
    }

    @Value
    @With
    class KeyValue implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        Expression keyExpr;
        @Getter(AccessLevel.NONE)
        JLeftPadded<Expression> value;

        public Padding getPadding() {
            return new Padding();
        }

        public class Padding {
            public JLeftPadded<Expression> getValue() {
                return value;
            }
        }
    }

    @Value
    @With
    class MapType implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        Space openBracket;
        @Getter(AccessLevel.NONE)
        @Nullable JRightPadded<Expression> key;
        Expression value;

        public Padding getPadding() {
            return new Padding();
        }

        public class Padding {
            public @Nullable JRightPadded<Expression> getKey() {
                return key;
            }
        }
    }

    @Value
    @With
    class MultiAssignment implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        @Getter(AccessLevel.NONE)
        List<JRightPadded<Expression>> variables;
        @Getter(AccessLevel.NONE)
        JLeftPadded<?> operator;
        @Getter(AccessLevel.NONE)
        List<JRightPadded<Expression>> values;

        public Padding getPadding() {
            return new Padding();
        }

        public class Padding {
            public List<JRightPadded<Expression>> getVariables() {
                return variables;
            }

            public JLeftPadded<?> getOperator() {
                return operator;
            }

            public List<JRightPadded<Expression>> getValues() {
                return values;
            }
        }
    }

    @Value
    @With
    class PointerType implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        Expression elem;
    }

    @Value
    @With
    class Send implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        Expression channelExpr;
        @Getter(AccessLevel.NONE)
        JLeftPadded<Expression> arrow;

        public Padding getPadding() {
            return new Padding();
        }

        public class Padding {
            public JLeftPadded<Expression> getArrow() {
                return arrow;
            }
        }
    }

    @Value
    @With
    class SliceExpr implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        Expression indexed;
        Space openBracket;
        @Getter(AccessLevel.NONE)
        @Nullable JRightPadded<Expression> low;
        @Getter(AccessLevel.NONE)
        @Nullable JRightPadded<Expression> high;
        @Nullable Expression max;
        Space closeBracket;

        public Padding getPadding() {
            return new Padding();
        }

        public class Padding {
            public @Nullable JRightPadded<Expression> getLow() {
                return low;
            }

            public @Nullable JRightPadded<Expression> getHigh() {
                return high;
            }
        }
    }

    @Value
    @With
    class StatementExpression implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        Statement statement;
    }

    @Value
    @With
    class StructType implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        J.Block body;
    }

    @Value
    @With
    class TypeDecl implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        J.Identifier name;
        @Getter(AccessLevel.NONE)
        @Nullable JLeftPadded<?> assign;
        @Nullable Expression definition;
        @Getter(AccessLevel.NONE)
        @Nullable JContainer<Statement> specs;

        public Padding getPadding() {
            return new Padding();
        }

        public class Padding {
            public @Nullable JLeftPadded<?> getAssign() {
                return assign;
            }

            public @Nullable JContainer<Statement> getSpecs() {
                return specs;
            }
        }
    }

    @Value
    @With
    class TypeList implements Node {
        UUID id;
        Space prefix;
        Markers markers;
        @Getter(AccessLevel.NONE)
        @Nullable JContainer<Expression> types;

        public Padding getPadding() {
            return new Padding();
        }

        public class Padding {
            public @Nullable JContainer<Expression> getTypes() {
                return types;
            }
        }
    }
}
