/*
 * Maps kind to one of PreviewLambda's callbacks: 0 calls emptyCallbackOne, 1 calls
 * emptyCallbackThree, and any other value calls emptyCallbackTwo. Each branch returns Unit.
 */
package com.application.pwa.bottomsheet.update;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UpdateSheetLambdas implements Function0 {
   public final int kind;

   public UpdateSheetLambdas(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            PreviewLambda.INSTANCE.emptyCallbackOne();
            return Unit.INSTANCE;
         case 1:
            PreviewLambda.INSTANCE.emptyCallbackThree();
            return Unit.INSTANCE;
         default:
            PreviewLambda.INSTANCE.emptyCallbackTwo();
            return Unit.INSTANCE;
      }
   }
}
