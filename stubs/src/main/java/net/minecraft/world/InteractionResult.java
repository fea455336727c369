// Stand-in for Minecraft 26.1 (interaction outcome): only what Photo Album calls.
package net.minecraft.world;

public sealed interface InteractionResult {
    Success SUCCESS = new Success(SwingSource.CLIENT);
    Success SUCCESS_SERVER = new Success(SwingSource.SERVER);
    Success CONSUME = new Success(SwingSource.NONE);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() {
        return false;
    }

    enum SwingSource { NONE, CLIENT, SERVER }

    record Success(SwingSource swingSource) implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Fail() implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Pass() implements InteractionResult {}

    record TryEmptyHandInteraction() implements InteractionResult {}
}
