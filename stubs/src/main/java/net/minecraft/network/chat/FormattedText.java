// Stand-in for Minecraft's FormattedText: text that can be walked piece by piece, with or without styles.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** Returned by a consumer to stop the walk. */
    Optional<Object> STOP_ITERATION = Optional.of(Boolean.TRUE);

    <T> Optional<T> visit(ContentConsumer<T> consumer);

    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit(text -> {
            sb.append(text);
            return Optional.empty();
        });
        return sb.toString();
    }

    static FormattedText of(String text) {
        return of(text, Style.EMPTY);
    }

    static FormattedText of(String text, Style own) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> consumer) {
                return consumer.accept(text);
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
                return consumer.accept(own.applyTo(style), text);
            }
        };
    }

    /** A present result stops the walk and is returned by visit. */
    @FunctionalInterface
    interface ContentConsumer<T> {
        Optional<T> accept(String text);
    }

    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
