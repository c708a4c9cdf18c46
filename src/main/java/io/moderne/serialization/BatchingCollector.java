package io.moderne.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

import org.openrewrite.SourceFile;

/**
 * Hands each full batch of batchSize sources to the consumer as soon as it fills, then the rest
 * (possibly empty) when the stream ends. Each batch is the list object the collector built.
 */
public final class BatchingCollector implements Collector<SourceFile, BatchingCollector.Batch, Void> {
    private final int batchSize;
    private final Consumer<List<SourceFile>> consumer;

    public BatchingCollector(int batchSize, Consumer<List<SourceFile>> consumer) {
        this.batchSize = batchSize;
        this.consumer = consumer;
    }

    static final class Batch {
        List<SourceFile> sources = new ArrayList<>();
    }

    @Override
    public Supplier<Batch> supplier() {
        return Batch::new;
    }

    @Override
    public BiConsumer<Batch, SourceFile> accumulator() {
        return (batch, sourceFile) -> {
            batch.sources.add(sourceFile);
            if (batch.sources.size() >= batchSize) {
                consumer.accept(batch.sources);
                batch.sources = new ArrayList<>();
            }
        };
    }

    /**
     * Parallel parts are folded into one batch source by source, so order holds only within a part.
     */
    @Override
    public BinaryOperator<Batch> combiner() {
        return (left, right) -> {
            right.sources.forEach(sourceFile -> accumulator().accept(left, sourceFile));
            return left;
        };
    }

    @Override
    public Function<Batch, Void> finisher() {
        return batch -> {
            consumer.accept(batch.sources);
            return null;
        };
    }

    @Override
    public Set<Characteristics> characteristics() {
        return Collections.emptySet();
    }
}
