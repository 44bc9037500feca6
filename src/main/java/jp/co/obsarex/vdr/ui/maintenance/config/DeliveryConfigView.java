/*
 * Shows the data delivery channel contexts in a sortable table and lets an administrator add,
 * modify and delete them. Two copies are kept: contexts is the snapshot last read from the
 * configuration manager, and contextList is the working list that Add, Modify and Delete edit
 * together with the table model. Set writes the working list back by matching channel ids against
 * the snapshot and then reloads the snapshot. Configuration-manager notifications and hiding the
 * panel both reload the snapshot, the table and the working list. The button states are recomputed
 * on configuration changes, login and logout events, and selection changes.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.controller.CertificationAgent;
import jp.co.obsarex.vdr.event.LogInLogForceOutEvent;
import jp.co.obsarex.vdr.event.LogInLogForceOutEventListener;
import jp.co.obsarex.vdr.event.LogOutEvent;
import jp.co.obsarex.vdr.event.LogOutEventListener;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * データ・デリバリ機能設定のビュー
 * 
 */
public class DeliveryConfigView extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
     * Logger
     */
    private static final Logger LOGGER = Logger.getLogger(DeliveryConfigView.class);
    
    /** デフォルトの chanel context の最大数 */
    private static final int DEFAULT_MAX_SIZE = 128;
    
    /** タブ名 */
    private static final String DELIVERY_SETTING = "Delivery"; //$NON-NLS-1$
    
    /** channel context 一覧の配列 */
    private transient ChannelContext[] contexts = new ChannelContext[0];
    
    /**
     * Working copy compared with contexts in notifySet. Positions in this list are addressed
     * through the number shown in table column 0.
     */
    private final List<ChannelContext> contextList = new ArrayList<ChannelContext>();;
    
    /** データ・デリバリ機能設定のダイアログ */
    private DeliveryConfigDialog dialog = null;
    
    /** テーブル */
    private VDRTable table = new VDRTable();

    /** テーブルモデル */
    private DeliveryTableModel tableModel = new DeliveryTableModel();
    
    /** Set ボタン */
    private final JButton setButton;
    
    /** Add ボタン */
    private final JButton addButton;

    /** Modify ボタン */
    private final JButton modifyButton;

    /** Delete ボタン */
    private final JButton deleteButton;
    
    /** チャンネル一覧の最大数 */
    private int maxSize = DEFAULT_MAX_SIZE;
    
	/**
     * コンストラクタ
     */
    public DeliveryConfigView() {
    	
        // Set ボタン
        setButton = new JButton("Set");
        
        // Add ボタン
        addButton = new JButton("Add..."); //$NON-NLS-1$

        // Modify ボタン
        modifyButton = new JButton("Modify..."); //$NON-NLS-1$

        // Delete ボタン
        deleteButton = new JButton("Delete"); //$NON-NLS-1$


        // すべてのボタンを初期状態では無効にする
        setButton.setEnabled(false);
        // All four buttons stay disabled until updateOperationComponents enables them for an
        // administrator with an imported configuration.
        addButton.setEnabled(false);
        modifyButton.setEnabled(false);
        deleteButton.setEnabled(false);

        // 画面を作成する
        setCreatePanel();
        
        // コンフィグの状態（新規作成、インポート、エクスポート時など）が変化したときに呼び出されるオブザーバを登録する
        VDRSystem.getConfigManager().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // A new, imported or exported configuration can change isImported, so the button
                // states are recomputed.
                updateOperationComponents();
            }
        });
        
        // コンポーネントのリスナを登録する
        addComponentListener(new ComponentAdapter() {
        	
        	@Override
            public void componentHidden(final ComponentEvent e) {
    	    	
     	        // Hiding the view reloads both the snapshot and the working copy, so edits not
     	        // applied with Set are discarded (an added entry is already in the configuration).
     	        contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
    		    tableModel.setChannelContexts(contexts,VDRSystem.getConfigManager());

    		    contextList.clear();
    		    for (int i = 0; i < contexts.length; i++) {
    		    	contextList.add(contexts[i]);
    		    }
    	    }
        });
        
        // Login and logout change whether the user is an administrator, which gates every button.
        registLoginOutEvent();
        
        setName(DELIVERY_SETTING);

        
    }
    /**
     * A login, a forced logout and an ordinary logout all trigger the same recomputation of the
     * button states.
     */
    private void registLoginOutEvent() {
        final CertificationAgent certificationAgent = VDRSystem.getCertificationAgent();
        
        certificationAgent.addLogInForceLogOutEventListener(new LogInLogForceOutEventListener() {
            @Override
            public void notifyForceLogOutEvent(final LogInLogForceOutEvent event) {
                updateOperationComponents();
            }
            @Override
            public void notifyLogInEvent(final LogInLogForceOutEvent event) {
                updateOperationComponents();
            }
        });
        
        certificationAgent.addLogOutEventListener(new LogOutEventListener() {
            @Override
            public void notifyLogOutEvent(final LogOutEvent event) {
                updateOperationComponents();
            }
        });
    }

    /**
     * 画面を作成する
     */
    private void setCreatePanel() {
        LOGGER.info("Delivery::setCreatePanel");
        setLayout(new BorderLayout());
        add(createControlPanel(), BorderLayout.NORTH);
        add(new JScrollPane(createViewerPanel()), BorderLayout.CENTER);

    }

    /**
     * 最上のボタンエリアを作成する
     * @return 最上のボタンエリア
     */
    private JPanel createControlPanel() {
        LOGGER.info("Delivery::createControlPanel");
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // Set ボタン
        setButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Set ] button pressed.");
                }
                notifySet();
            }
        });

        // Add ボタン
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Add ] button pressed.");
                }
                // The limit applies to the working list. With the default 128 entries already
                // present, only a warning is shown and no dialog opens.
                if(contextList.size()>=maxSize){
                	LOGGER.info("context size is over "+maxSize+" ("+contextList.size()+")");
                	JOptionPane.showMessageDialog(DeliveryConfigView.this,
                			"[OPERATION] The addition beyond the upper limit is not possible. "+
                			"(the upper limit is "+maxSize+")",
                			"Warning", JOptionPane.WARNING_MESSAGE);
                }else{
                    notifyAdded(addButton);
                }
            }
        });

        // Modify ボタン
        modifyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Modify ] button pressed.");
                }
                notifyModified(addButton);
            }
        });

        // Delete ボタン
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Delete ] button pressed.");
                }
                notifyDelete();
            }
        });


        // ボタンをパネルに配置する
        panel.add(setButton);
        panel.add(addButton);
        panel.add(modifyButton);
        panel.add(deleteButton);

        return panel;
    }
    
    /**
     * データ・デリバリ機能設定をセットします
     */
    private void notifySet() {

        LOGGER.info("View::notifySet contexts count= "+ contexts.length);
        LOGGER.info("View::notifySet contextList count="+ contextList.size());
		/*追加・変更・削除の差分をchannelコンテキスト単位で反映する。
		 *反映後はcontextの再取得が必要
		 */
		for(int i = 0; i < contexts.length; i++) {
			// For each snapshot entry, the working list is searched by channel id. A match writes
			// the working copy back to the configuration, and no match deletes that snapshot
			// entry.
			boolean match = false;
	        for (int j = 0; j < contextList.size(); j++) {
	        	match = false;
	        	ChannelContext contextj = contextList.get(j);
	        	if(contexts[i].getChannelId().equals(contextj.getChannelId())) {
					VDRSystem.getConfigManager().setChannelContext(contextj);
					match = true;
					break;
				}
			}
			// Snapshot ids 1, 2 and 3 with a working list holding 1 and 3 make this branch run
			// only for index 1, the entry with id 2.
			if(!match){
				LOGGER.info("View::notifySet delete channel="+i);
				LOGGER.info("ChannelId : "+ Integer.parseInt(contexts[i].getChannelId()));
				VDRSystem.getConfigManager().deleteChannelContext(contexts,i);
			}
		}
        // The pre-Set snapshot is passed to resetChannelId, and the snapshot is then reread
        // because the writes and deletions changed the configuration.
        VDRSystem.getConfigManager().resetChannelId(contexts);
        contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
        
    }

    /**
     * データ・デリバリ機能設定の追加
     * @param invoker Add ダイアログを表示する基となったボタン
     */
	private void notifyAdded(final JButton invoker) {
        // The dialog is created once, reused, and positioned over the invoking button.
        createDialog().setLocationRelativeTo(invoker);
        // A result of 0 is taken as acceptance, and any other result leaves the lists and table
        // unchanged.
        if (0 == dialog.showDialog()) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("delivery config is added.");
            }
            // The dialog has already added the new entry to the configuration, so the reloaded
            // snapshot holds it too and Set applies it like any other entry.
            contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
            
            // The new entry is appended to both the working list and the table model, so the two
            // stay aligned by position.
            ChannelContext channelcontext = dialog.getChannelContext();
            contextList.add(channelcontext);
            
        	tableModel.addChannelContext(channelcontext);
        }
    }
    
    /**
     * データ・デリバリ機能設定の変更
     * @param invoker Add ダイアログを表示する基となったボタン
     */
	private void notifyModified(final JButton invoker) {
		try {
            // Reads column 0 of the selected view row and treats it as a 1-based position in
            // contextList. For example, a cell showing 3 maps to index 2. With no selection,
            // getSelectedRow gives -1, and the resulting exception is handled by the catch below.
            final int selectedRow = Integer.valueOf(String.valueOf(table.getValueAt(table.getSelectedRow(), 0)));

            ChannelContext context = contextList.get(selectedRow - 1);
            if (null == context) {
                return;
            }

            // VDR P-sentence のパラメータが無い場合は既定値で追加する
            if (context.getValue("12").isEmpty()) {
                Element parameter = VDRSystem.getConfigManager().createParameterElement();
                parameter.setAttribute("id",    "12");
                parameter.setAttribute("name",  "Delivery VDR P-sentence");
                parameter.setAttribute("value", "true");
                ChannelContext modifiedcontext =  VDRSystem.getConfigManager().addChannelParameter(context, parameter);
                if(modifiedcontext != null)
                {
                	context = modifiedcontext;
                }
            }
            
            createDialog().setLocationRelativeTo(invoker);

            
            
            // The dialog edits this context, and only an accepted result (0) stores it back.
            if (0 == dialog.showDialog(context)) {
            	if (LOGGER.isInfoEnabled()) {
            		LOGGER.info("delivery config is chenged. " + context.getParameterIds().size());
            	}
            	// The entry is replaced at the same position in both the table model and the
            	// working list, so Set later writes the edited copy.
            	tableModel.resetChannelContext(selectedRow - 1, context);
            	contextList.set(selectedRow - 1, context);
            }

        } catch (Exception e) {
            LOGGER.error(e,e);
            JOptionPane.showMessageDialog(DeliveryConfigView.this,
					  "[OPERATION] Channel unavailable.",
					  "Warning", JOptionPane.WARNING_MESSAGE);
		}

	}
	
    /**
     * データ・デリバリ機能設定の削除
     */
	private void notifyDelete() {
		if (LOGGER.isInfoEnabled()) {
            LOGGER.info("delivery config is deleted.");
        }
		// Uses the same 1-based mapping from column 0 as notifyModified.
		final int selectedRow = Integer.valueOf(String.valueOf(table.getValueAt(table.getSelectedRow(), 0)));
		
		// Clearing the selection across every row fires the selection listener, which disables
		// Modify and Delete before the row is removed.
		table.removeRowSelectionInterval(0, contextList.size()-1);
		
		tableModel.removeChannelContext(contextList.get(selectedRow - 1));
		
		// Removes the entry only from the working list. The configuration loses it when Set finds
		// no matching channel id.
		contextList.remove(selectedRow - 1);
		
	}
    
    /**
     * ビューワパネルを作成する
     * @return 作成したビューワパネル
     */
    private Component createViewerPanel() {
 
    	// Replaces the table created by the field initializer, and this instance is the one placed
    	// in the scroll pane.
    	table = new VDRTable();
    	
    	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	table.setModel(tableModel);
    	
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer());
        
        

        // コンフィグのオブザーバを登録する
        VDRSystem.getConfigManager().addObserver(new Observer() {
            @Override
            public void update(final Observable o, final Object arg) {
        	    contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
        		tableModel.setChannelContexts(contexts,VDRSystem.getConfigManager());

        		contextList.clear();
        		  for (int i = 0; i < contexts.length; i++) {
        			 contextList.add(contexts[i]);
      		      
      		    }
            }
        });

	    // Initial load, so the table shows the current contexts before any notification arrives.
	    contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
		tableModel.setChannelContexts(contexts,VDRSystem.getConfigManager());

		contextList.clear();
		  for (int i = 0; i < contexts.length; i++) {
			 contextList.add(contexts[i]);
		      
		    }

		  
		// The sorter wraps tableModel and becomes the table's model, so view rows can differ in
		// order from contextList. This is why the other methods locate entries through the value
		// in column 0 rather than the row index.
		TableSorter sorter = new TableSorter(tableModel, table.getTableHeader());
		sorter.setSortingStatus(0,-1);
	    table.setModel(sorter);

        // リストのセレクションリスナを登録する
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                updateOperationComponents();
            }
        });



        return table;
    }
    
    /**
     * 操作ボタン/メニューの活性・非活性を更新します
     */
    private void updateOperationComponents() {
        // Set and Add need an imported configuration and an administrator login. Modify and Delete
        // additionally need a selected row.
        final boolean imported = VDRSystem.getConfigManager().isImported();
        final boolean empty = table.getSelectionModel().isSelectionEmpty();
        final boolean admin = VDRSystem.getCertificationAgent().isLoginAsAdmin();
        
        setButton.setEnabled(imported && admin);
        addButton.setEnabled(imported && admin);
        modifyButton.setEnabled(imported && !empty && admin);
        deleteButton.setEnabled(imported && !empty && admin);
    }
    
    /**
     * Add/Modify ダイアログを作成します
     * @return 作成された Add/Modify ダイアログ
     */
    private DeliveryConfigDialog createDialog() {
        // The dialog is created lazily, only when the panel's window ancestor is a Frame.
        // Otherwise the field stays null.
        if (null == dialog) {
            final Window parent = SwingUtilities.getWindowAncestor(this);
            if (parent instanceof Frame) {
                dialog = new DeliveryConfigDialog((Frame)parent);
            }
        }
        return dialog;
    }
    
    /**
     * コンフィグのカテゴリを取得します
     * @return {@link Category#DATA_DELIVERY}
     */
    protected Category getCategory() {
    	// Every load and Set in this class uses this category. Because it is protected, a subclass
    	// may override it to work on another category.
    	return Category.DATA_DELIVERY;
    }
    
    /**
     * Serializable インターフェースを実装します<br>
     * 何もしません。
     * @param in イプットストリーム
     * @throws IOException IO例外
     * @throws ClassNotFoundException ClassNotFound例外
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        // 何もしない
    }
}
