package io.moderne.serialization.store;

import com.fasterxml.jackson.databind.module.SimpleModule;

public class MarkerModule2 extends SimpleModule {
    public MarkerModule2() {
        super("MarkerModule2");
    }
}
