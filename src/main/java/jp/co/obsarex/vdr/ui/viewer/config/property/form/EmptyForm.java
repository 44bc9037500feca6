/*
 * Form subclass that adds nothing, so it carries only inherited defaults.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

public class EmptyForm extends AbstractForm {
   
}
