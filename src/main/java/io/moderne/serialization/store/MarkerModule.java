package io.moderne.serialization.store;

import com.fasterxml.jackson.databind.module.SimpleModule;

import org.openrewrite.marker.Marker;

/**
 * Lets Jackson rebuild markers with several constructors and none marked as creator (NullSafe, which
 * Kotlin and Groovy trees carry for {@code ?.}): they are built through their widest public
 * constructor.
 */
public class MarkerModule extends SimpleModule {
    public MarkerModule() {
        super("MarkerModule");
    }

    @Override
    public void setupModule(SetupContext context) {
        super.setupModule(context);
        context.insertAnnotationIntrospector(new SourceFileModule.WidestConstructor(Marker.class));
    }
}
