/*
 * A modeless wait dialog that shows a label above a progress bar driven by a Swing Timer. Each 200
 * ms tick advances the bar, wraps it back to the start at its maximum, and rewrites the label as
 * the current text plus the elapsed seconds. Unless arg is 1, construction builds the dialog,
 * starts the timer and shows it centered on screen. The caller closes it with dispose or
 * doNotWait, which stop the timer first. setText and setTimerEstimate can change the label text
 * and the cycle length while it runs.
 */
package com.braleria.model.panel;

import com.braleria.model.baseGui.FPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * <p>Title: Waiting</p>
 */
public class Waiting extends JDialog implements ActionListener {
    private JLabel infoLabel = new JLabel();
    private JPanel mainPanel = new FPanel();
    private JProgressBar progressBar = new JProgressBar();
    /**
     * Created in init. It stays null when arg is 1 and is set back to null by dispose.
     */
    private Timer m_timer;
    private int m_count = 0;
    /**
     * Text shown before the seconds count on every tick.
     */
    private String m_text ="";
    /**
     * Next value for the bar. It runs from the minimum up to the maximum, then wraps.
     */
    private int m_timervalue = 0;
    /**
     * Ticks since the timer started. Unlike m_timervalue, it is never reset.
     */
    private int m_ticks = 0;
    

// 构造器
    public Waiting(Dialog dialog, String big, int arg) {
        // The title goes to the dialog. init receives "", so no label text is set at construction.
        super(dialog, big);
        this.init("", arg);
    }

    public Waiting(Frame frame, String big, int arg) {
        super(frame, big);
        this.init("", arg);
    }

    // 初始化
    private void init(String big, int arg) {
        // With arg 1 the dialog is not laid out, has no timer and is not shown. Any other value
        // builds it and shows it.
        if (arg == 1){
          return;
        }
        try {
            this.jbInit();

            if (null != big && big.trim().length() > 0){
              this.setText(big);
            }
        }
        catch (Exception ex) {
        }

        progressBar.setMinimum(0);
        progressBar.setMaximum(100);

        // A 200 ms period gives five ticks per second, which is the divisor actionPerformed uses
        // for seconds.
        m_timer = new Timer(200, this);
        m_timer.start();
        this.pack();
        // This call packs, centers and shows the dialog. Since the dialog is modeless, the
        // constructor returns right after.
        Util.showCenterScreen(this);
    }

    private void jbInit() throws Exception {
        // 0 is DO_NOTHING_ON_CLOSE, so the window's close control does nothing. Only dispose or
        // doNotWait closes the dialog.
        this.setDefaultCloseOperation(0);
        this.setResizable(false);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        JPanel container = (JPanel) this.getContentPane();
        container.add(Box.createVerticalStrut(8), BorderLayout.NORTH);
        container.add(Box.createHorizontalStrut(8), BorderLayout.WEST);
        container.add(Box.createVerticalStrut(8), BorderLayout.SOUTH);
        container.add(Box.createHorizontalStrut(8), BorderLayout.EAST);

        container.setLayout(new BorderLayout(8, 8));
        // pack uses this 300x50 preferred size.
        container.setPreferredSize(new Dimension(300, 50));
        mainPanel.setLayout(new BorderLayout(5, 5));
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);

        infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        infoLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        infoLabel.setIconTextGap(10);
        mainPanel.add(infoLabel, BorderLayout.NORTH);

        mainPanel.add(progressBar, BorderLayout.CENTER);
    }

    /**
     * 关闭
     */
    public void dispose(){
        // The timer is stopped before super.dispose so no more ticks reach the disposed dialog.
        // The null check lets dispose run a second time without error.
        if (m_timer != null){
          m_timer.stop();
        }
        m_timer = null;
        super.dispose();
    }

    /**
     * 不执行等待
     */
    public void doNotWait() {
        this.dispose();
    }

    /**
     * sets the progress bar to "estimate" mode
     *
     * @param max int
     */
    public void setTimerEstimate(int max) {
        // With the default maximum of 100, a cycle is 101 ticks (values 0..100), about 20 s. A
        // maximum of 50 wraps after 51 ticks, about 10 s. The minimum stays 0.
        progressBar.setMaximum(max);
    }

    /**
     * 信息
     *
     * @param value String
     */
    public void setText(String value) {
        // The text is stored so each tick can put it before the seconds. The label text set here
        // lasts only until the next tick replaces it.
        m_text = value;
        if (null != infoLabel){
           infoLabel.setText(value);
        }
    }

    /**
     * 动作
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        if (progressBar != null){
          // Shown seconds are all ticks so far, across every cycle, divided by 5; 137 ticks
          // show 27.
          progressBar.setValue(m_timervalue++);
          m_ticks++;
          int time = m_ticks / 5;
          String text = (new StringBuffer(m_text)).append(time).append("秒").toString();
          infoLabel.setText(text);
          // The value is post-incremented, so the maximum itself is shown before the wrap. With a
          // maximum of 100, the tick that shows 100 leaves m_timervalue at 101, which resets it to
          // 0.
          if (m_timervalue > progressBar.getMaximum()){
            m_count ++;
            m_timervalue = progressBar.getMinimum();
          }
        }
    }
}
