package com.obmelio;

import java.util.concurrent.LinkedBlockingDeque;

public class AsyncTasks {
	//  LinkedBlockingDeque là 1 danh sách móc nối đôi. Trong đó các phần tử dc lưu trên 1 nút (node) kết nối vs cả nút ph ~ trước và ph thần sau của nút đương thời. 
	private LinkedBlockingDeque<AsyncOperation> mTasks;

	public AsyncTasks() {
		this.mTasks = new LinkedBlockingDeque<>();
	}
	
	//  đẩy vào hàng đợi
	public void push(AsyncOperation obj) {
		try {
			// The deque is unbounded, so this does not wait. If interrupted, the operation is not
			// queued.
			this.mTasks.putLast(obj);
		}
		catch(InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void waitForAll() {
		while(true) {
			if(this.mTasks.isEmpty()) {
				// ngắt vòng lặp
				return;
			}

			// Each operation is removed before waiting, so operations pushed meanwhile are also
			// waited on. The null check covers another thread draining the deque after the empty
			// check.
			AsyncOperation obj = this.mTasks.pollFirst();
			if(obj == null) {
				break;
			}

			obj.waitForCompletion();
		}
	}

	// chờ phần tử cuối cùng; lặp lại nếu có phần tử mới được thêm vào trong lúc chờ
	public void waitForLast() {
		AsyncOperation last = this.mTasks.peekLast();
		while(last != null) {
			last.waitForCompletion();
			AsyncOperation next = this.mTasks.peekLast();
			// Compared by identity; the operation stays in the deque.
			if(next == last) {
				break;
			}
			last = next;
		}
	}
}
