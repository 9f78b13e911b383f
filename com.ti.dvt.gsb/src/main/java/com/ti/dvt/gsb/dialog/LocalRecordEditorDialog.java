package com.ti.dvt.gsb.dialog;

import com.ti.dvt.datamodel.core.BooleanFlag;
import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.FloatingPoint;
import com.ti.dvt.datamodel.core.IDataField;
import com.ti.dvt.datamodel.core.LongInt;
import com.ti.dvt.datamodel.core.UByte;
import com.ti.dvt.datamodel.core.UInteger;
import com.ti.dvt.datamodel.core.ULong;
import com.ti.dvt.datamodel.core.UShort;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that lists every field of a local record with a text box. Save writes changed
 * values back into the same IDataField objects; no separate result is returned.
 */
public class LocalRecordEditorDialog {

   private Shell parent;
   private Shell shell;
   private Display display;
   private Text[] textFields;
   private DataModel.Connection connection;
   private IDataField[] fields;

   /**
    * The Constructor
    * @param parent The shell to pop up window from the parent shell
    * @param fields IDataField fields of a local record
    * @param connection The connection that has breakpoint
    */
   public LocalRecordEditorDialog(Shell parent,
                                  IDataField[] fields,
                                  DataModel.Connection connection) {
      this.parent = parent;
      display = parent.getDisplay();
      this.fields = fields;
      this.connection = connection;
   }

   /**
    * The dialog carrier 
    */
   public void showDialog() {
      // If any input is missing, nothing is opened and showDialog returns at once.
      if (fields == null || connection == null || parent == null) {
         return;
      }

      createContents();
      shell.open();

      // Block until the shell is disposed
      while (!shell.isDisposed()) {
         // Nested event loop: showDialog returns only once the shell is disposed by Save, Cancel
         // or closing the window.
         if (!display.readAndDispatch()) {
             display.sleep();
         }
      }
   }

   /**
    * Create the contents of this dialog
    */
   private void createContents() {
      // The window is set as a DIALOG_TRIM window and is application modal
      shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
      shell.setText("Edit Local Record");
      shell.setSize(300, 300);
      
      // The outside layout is set as grid layout
      GridLayout shellLayout = new GridLayout();
      shell.setLayout(shellLayout);
      
      // The upper area will display the local record information with a scrollable pane
      final ScrolledComposite scrolledComposite = new ScrolledComposite(shell, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER); 
      GridData scrolledCompositeGridData = new GridData(SWT.FILL, SWT.FILL, 
         true, true);
      scrolledComposite.setLayoutData(scrolledCompositeGridData);
      scrolledComposite.setExpandHorizontal(true);
      scrolledComposite.setExpandVertical(true);
      // With expandVertical set, the content is at least 2000 pixels tall, so the vertical scroll
      // bar is present even for short records.
      scrolledComposite.setMinHeight(2000);
      scrolledComposite.setLayout(new FillLayout());

      Composite topComposite = new Composite(scrolledComposite, SWT.NONE);
      scrolledComposite.setContent(topComposite);
      
      // The line between the upper /lower area
      Label line = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);

      // The lower area will display the constant buttons area, right aligned
      Composite bottomComposite = new Composite(shell, SWT.NULL);
      
      GridData topCompositeGridData = new GridData(GridData.FILL, GridData.FILL, 
         true, true);
      GridData lineGridData = new GridData(GridData.FILL, SWT.NONE,
         true, false);
      lineGridData.heightHint = 1;
      GridData bottomCompositeGridData = new GridData(SWT.FILL, SWT.FILL,
         true, false);
      bottomCompositeGridData.heightHint = 35;

      topComposite.setLayoutData(topCompositeGridData);
      line.setLayoutData(lineGridData);
      bottomComposite.setLayoutData(bottomCompositeGridData);
      
      // The topComposite is a two column composite with row number unspecified.
      // each cell has a margin of 5 pixels to each others
      GridLayout topCompositeGridLayout = new GridLayout(2, false);
      topComposite.setLayout(topCompositeGridLayout);
      
      // The label and text field layout data
      GridData textGridData = new GridData(GridData.FILL, SWT.NONE, 
         true, false);
      
      // Create field labels and editable text
      textFields = new Text[fields.length];
      for (int index = 0; index < fields.length; index++) {
         IDataField field = fields[index];
         
         Label fieldNameLabel = new Label(topComposite, SWT.NONE);
         // Names come from the output format by the same index, so fields[i] must line up with
         // format field i.
         String theFieldName = connection.getOutput().getFormat().fieldName(index);
         fieldNameLabel.setText(theFieldName);
         
         Text fieldText = new Text(topComposite, SWT.NONE);
         fieldText.setText(field.toString());
         fieldText.setLayoutData(textGridData);
         // textFields is indexed like fields. Save relies on this to pair each text with its
         // field.
         textFields[index] = fieldText;
         
         // Unsupported field types are shown read-only. Save still passes them on, and
         // assignNewValue2Field leaves them unchanged.
         if (!isEditableField(field)) {
            fieldText.setEnabled(false);
         }
      }
      
      bottomComposite.setLayout(new FormLayout());
      
      // The buttons in the bottom composite
      final Button cancelButton = new Button(bottomComposite, SWT.PUSH);
      cancelButton.setText("Cancel");
      FormData cancelButtonFormData = new FormData();
      // Cancel sits 5 pixels from the right and bottom edges. Save is placed 5 pixels left of
      // Cancel, and both are 75 pixels wide.
      cancelButtonFormData.right = new FormAttachment(100, -5);
      cancelButtonFormData.bottom = new FormAttachment(100, -5);
      cancelButtonFormData.width = 75;
      cancelButton.setLayoutData(cancelButtonFormData);
      
      final Button saveButton = new Button(bottomComposite, SWT.PUSH);
      saveButton.setText("Save");
      FormData saveButtonFormData = new FormData();
      saveButtonFormData.right = new FormAttachment(cancelButton, -5);
      saveButtonFormData.bottom = new FormAttachment(100, -5);
      saveButtonFormData.width = 75;
      saveButton.setLayoutData(saveButtonFormData);
      
      // Add action listener to the buttons
      cancelButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            shell.dispose();
         }
      });

      saveButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) { 
            for (int index = 0; index < fields.length; index++) {
               IDataField field = fields[index];
               String textFieldContent = textFields[index].getText();
               assignNewValue2Field(field, textFieldContent);
            }
            shell.dispose();
         }
      });
   }
   /**
    * Assign the modified IDataField value to the field reference being provided
    * @param field IDataField reference
    * @param textFieldContent Modified field value in String format
    */
   private void assignNewValue2Field(IDataField field, String textFieldContent) {
      // Text that is unchanged skips the write, so an untouched field keeps its exact value and
      // state.
      if (field.toString().compareTo(textFieldContent) != 0) { 
         
         if (field instanceof BooleanFlag) {
            // parseBoolean yields true only for "true" in any case. Any other text, such as "yes"
            // or "1", stores false.
            boolean value = Boolean.parseBoolean(textFieldContent);
            BooleanFlag booleanFlag = (BooleanFlag) field;
            booleanFlag.setFlag(value); 
         } else if (field instanceof FloatingPoint) {
            FloatingPoint floatingPoint = (FloatingPoint) field;
            
            // Handle invalid number input
            try {
               // Unparsable text stores 0 and marks the field uninitialized. The integer branches
               // below do the same.
               floatingPoint.assign(Double.valueOf(textFieldContent).doubleValue());
            } catch (NumberFormatException e) {
               floatingPoint.assign(0.0);
               floatingPoint.setUninitialized();
            }
         } else if (field instanceof com.ti.dvt.datamodel.core.Label) {
            com.ti.dvt.datamodel.core.Label label = (com.ti.dvt.datamodel.core.Label) field;
            label.setText(textFieldContent);
         } else if (field instanceof LongInt) {
            LongInt longInt = (LongInt) field;
            
            try {
               longInt.setLong(Long.valueOf(textFieldContent).longValue());
            } catch (NumberFormatException e) {
               longInt.setLong(0L);
               longInt.setUninitialized();
            }
         } else if (field instanceof ULong) {
            ULong uLong = (ULong) field;
            
            try {
               // This parses as a signed long, so text above Long.MAX_VALUE fails and the field
               // becomes uninitialized.
               uLong.setLong(Long.valueOf(textFieldContent));
            } catch (NumberFormatException e) {
               uLong.setLong(0L);
               uLong.setUninitialized();
            }
         } else if (field instanceof UByte) {
            UByte uByte = (UByte) field;
            
            try {
               // The text is parsed as a long and then narrowed, keeping only the low bits. For
               // example, "300" stores 44 (300 - 256), and for UShort "70000" stores 4464 (70000 -
               // 65536).
               uByte.setByte(Long.valueOf(textFieldContent).byteValue());
            } catch (NumberFormatException e) {
               uByte.setByte((byte)0);
               uByte.setUninitialized();
            }
         } else if (field instanceof UInteger) {
            UInteger uInteger = (UInteger) field;
            
            try {
               uInteger.setInteger(Long.valueOf(textFieldContent).intValue());
            } catch (NumberFormatException e) {
               uInteger.setInteger(0);
               uInteger.setUninitialized();
            }
         } else if (field instanceof UShort) {
            UShort uShort = (UShort) field;
            
            try {
               uShort.setShort(Long.valueOf(textFieldContent).shortValue());
            } catch (NumberFormatException e) {
               uShort.setShort((short)0);
               uShort.setUninitialized();
            }
         } 
      }    
   }
   /**
    * Check whether or not the IDataField is editable type.
    * Thease types of IDataField listed below are considered editable
    * BooleanFlag, FloatingPoint, Label, LongInt, ULong, UByte, UInteger, UShort.
    * @param field IDataField reference
    * @return True if it is editable
    */
   private boolean isEditableField(IDataField field) {
      // This type list must match the branches in assignNewValue2Field, otherwise an enabled text
      // box would be silently ignored on Save.
      if (field instanceof BooleanFlag || field instanceof FloatingPoint || 
         field instanceof com.ti.dvt.datamodel.core.Label || field instanceof LongInt || 
         field instanceof ULong || field instanceof UByte ||
         field instanceof UInteger || field instanceof UShort) {
         return true;
      }
      
      return false;
   } 
}
