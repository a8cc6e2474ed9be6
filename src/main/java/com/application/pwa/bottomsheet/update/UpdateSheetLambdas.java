package com.application.pwa.bottomsheet.update;

import functions.Supplier;

/**
 * Returns one of the preview empty callbacks; kinds other than 0 and 1 fall to the second
 * callback.
 */
public final class UpdateSheetLambdas implements Supplier {
   public final int kind;

   public UpdateSheetLambdas(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return PreviewLambda.emptyCallbackOne();
         case 1:
            return PreviewLambda.emptyCallbackThree();
         default:
            return PreviewLambda.emptyCallbackTwo();
      }
   }
}
