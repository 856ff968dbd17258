package com.raldador.tar.scene;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the text of the gift code field into the scene, which draws it and checks it on confirm.
 */
final class GiftCodeWatcher
  implements TextWatcher
{
  final GiftCodeInputSetup setup;

  GiftCodeWatcher(GiftCodeInputSetup giftcodeinputsetup)
  {
    setup = giftcodeinputsetup;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
    // The whole current text replaces code each time, including the empty string after everything
    // is deleted.
    setup.scene.code = editable.toString();
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
