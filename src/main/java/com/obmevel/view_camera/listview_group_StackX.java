/*
 * Array-backed stack of untyped objects with a default capacity of 5, doubling whenever a push
 * finds it full. pop and peek return null on an empty stack instead of throwing.
 */
package com.obmevel.view_camera;

public class listview_group_StackX {

    private Object[] array;
    private int MAX_LENGTH = 5;
    private int top;
    public listview_group_StackX() {
        array = new Object[MAX_LENGTH];
        top = -1;
    }
    public listview_group_StackX(int size) {
    	
    	this.MAX_LENGTH = size;
        array = new Object[this.MAX_LENGTH];
        top = -1;
    }
    /**
     * 提取栈顶元素，并将栈顶元素rmove
     */
    public synchronized Object pop() {
    	if(top<0)
    	{
    		return null;
    	}
        return array[top--];
    }
 
    /**
     * 入栈操作
     */
    public synchronized void push(Object temp) {
        // On the default stack a sixth push grows the array from 5 to 10 slots before storing.
        if (isFull()) {
            expandSpace();
        }
        array[++top] = temp;
    }
 
    /**
     * 空间扩展
     */
    private void expandSpace() {
        Object[] arrayLen = new Object[array.length * 2];
        int len = array.length;
        for (int i = 0; i < len; i++) {
            arrayLen[i] = array[i];
        }
        array = arrayLen;
    }
 
    /**
     * 返回栈顶元素 
     */
    public Object peek() {
    	if(top<0)
    	{
    		return null;
    	}
        return array[top];
    }
 
    public boolean isNull() {
        return (top == -1);
    }
 
    public boolean isFull() {
        return (top == array.length - 1);
    }
     
     
    /**
     * Only resets top; the array keeps its grown capacity and old slots are overwritten by later
     * pushes.
     */
    public void clear()
    {
    	top = -1;
    }
    
    public int size()
    {
    	return top + 1;
    }
}
